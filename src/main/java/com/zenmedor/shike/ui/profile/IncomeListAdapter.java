/*
 * Binds income rows to activity_income_list_item in one of two formats chosen by listType.
 * "taskLog" rows read name, task_type, end_time and point, and rows of any other list type read
 * note, event, time and amount. Each row shows a name, a type label picked from a numeric code, a
 * timestamp cut at fixed positions into a date and a time, and the amount with a balance suffix.
 * items is filled from outside through the public field, and setListType must be called before the
 * first row is drawn.
 */
package com.zenmedor.shike.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmedor.shike.R;

import java.util.List;
import java.util.Map;

public class IncomeListAdapter extends BaseAdapter {
	private Activity activity;
	public List<Map<String, String>> items;
	private IncomeListViewHolder holder;

	/**
	 * getView calls equals on this value, so a null list type throws.
	 */
	private String listType;

	public IncomeListAdapter(Activity activity) {
		init();
		this.activity = activity;
	}

	public void init() {
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getListType() {
		return this.listType;
	}

	/**
	 * A null list counts as empty, so the list can be shown before any data arrives.
	 */
	public int getCount() {
		if (this.items == null)
			return 0;
		return this.items.size();
	}

	public Object getItem(int position) {
		if (this.items == null)
			return null;
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.holder = new IncomeListViewHolder();
			// Inflated without a parent, so the layout parameters on the row's XML root are not
			// applied.
			convertView = inflater.inflate(
					R.layout.activity_income_list_item, null);
			this.holder.nameView = ((TextView) convertView
					.findViewById(R.id.task_or_friend_name_txtv));
			this.holder.incomeView = ((TextView) convertView
					.findViewById(R.id.income_txtv));
			this.holder.dateView = ((TextView) convertView
					.findViewById(R.id.ymd_txtv));
			this.holder.timeView = ((TextView) convertView
					.findViewById(R.id.hms_txtv));
			this.holder.typeView = ((TextView) convertView
					.findViewById(R.id.task_type_txt));
			convertView.setTag(holder);
			Log.i("IncomeListAdapter", "convertView==null");
		}else {
			holder = (IncomeListViewHolder)convertView.getTag();
		}
		
		Log.i("IncomeListAdapter", "convertView.set" + items.get(position).get("time"));
		// Every row gets name first; rows outside taskLog replace it with note below.
		this.holder.nameView.setText(this.items.get(position).get(
				"name"));
		if (getListType().equals("taskLog")) {
			this.holder.nameView.setText(this.items.get(position).get(
					"name"));
			// For task_type "1", appstore_id picks the label: 12 gives the market-task text and 0
			// the platform-task text. A non-numeric id throws NumberFormatException.
			if (this.items.get(position).get("task_type")
					.equals("1")) {
				int appid = Integer.parseInt(this.items.get(position).get(
						"appstore_id"));
				if (appid > 0)
					this.holder.typeView.setText("市场任务");
				else
					this.holder.typeView.setText("平台任务");
			} else {
				// Code "2" is a sign-in task, "3" a system task and "4" a series task.
				if (this.items.get(position).get(
						"task_type").equals("2"))
					this.holder.typeView.setText("签到任务");
				else if (this.items.get(position).get(
						"task_type").equals("3")) {
					this.holder.typeView.setText("系统任务");
				} else {
					if (this.items.get(position).get(
							"task_type").equals("4")) {
						this.holder.typeView.setText("系列任务");
					} else {
						// Clearing the label keeps a recycled row from showing the previous row's
						// type.
						holder.typeView.setText("");
					}
				}

			}

			// end_time is cut as yyyy-MM-dd HH:mm:ss: characters 0 to 9 are the date and 11 to 18
			// the time. A string shorter than 19 characters throws.
			this.holder.dateView.setText(this.items.get(position)
					.get("end_time").substring(0, 10));
			this.holder.timeView.setText(this.items.get(position)
					.get("end_time").substring(11, 19));

			holder.incomeView.setText(this.items.get(position).get("point") + activity.getString(R.string.current_balance_detail));

		} else {
			this.holder.nameView.setText(this.items.get(position).get("note"));
			// Event codes 6 to 9 map to task income, system reward, apprentice commission and
			// sign-in income. Any other code clears the label so recycled text does not remain.
			if (this.items.get(position).get("event").equals("6")) {
				this.holder.typeView.setText("任务收入");
			} else if (this.items.get(position).get("event")
					.equals("7")) {
				this.holder.typeView.setText("系统奖励");
			} else if (this.items.get(position).get("event")
					.equals("8")) {
				this.holder.typeView.setText("徒弟提成");
			} else if (this.items.get(position).get("event")
					.equals("9")) {
				this.holder.typeView.setText("签到收入");
			} else {
				holder.typeView.setText("");
			}
			
			this.holder.dateView.setText(this.items.get(position)
					.get("time").substring(0, 10));
			this.holder.timeView.setText(this.items.get(position)
					.get("time").substring(11, 19));

			holder.incomeView.setText(this.items.get(position).get("amount")+activity.getString(R.string.current_balance_detail));

		}

		return convertView;
	}
}
