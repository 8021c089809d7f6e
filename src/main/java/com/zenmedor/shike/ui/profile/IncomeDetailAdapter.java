/*
 * Binds income records, each a map of string fields, to income_detail_list_item rows. The type
 * passed in sets what the name columns show. 1000 shows an app name and a category from the
 * record's type field. 1001 shows a username and hides the category column. Both show createtime
 * split into a date and a time, and the price followed by a balance suffix.
 */
package com.zenmedor.shike.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmedor.shike.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IncomeDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holder of the row bound last; it is reassigned on every getView call.
	 */
	private IncomeDetailViewHolder holder;
	/**
	 * The constructor keeps the given list itself, so edits to it appear after
	 * notifyDataSetChanged.
	 */
	public List<Map<String, String>> items;
	private int type;

	public IncomeDetailAdapter(Context context,
			List<Map<String, String>> items, int type) {
		this.context = context;
		this.items = items;
		this.type = type;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.income_detail_list_item, parent, false);
			this.holder = new IncomeDetailViewHolder(this);	
			this.holder.dateView = ((TextView) convertView
					.findViewById(R.id.ymd_txtv));
			this.holder.timeView = ((TextView) convertView
					.findViewById(R.id.hms_txtv));
			this.holder.nameView = ((TextView) convertView
					.findViewById(R.id.task_or_friend_name_txtv));
			this.holder.categoryView = ((TextView) convertView
					.findViewById(R.id.task_or_friend_name_cat_txtv));
			this.holder.incomeView = ((TextView) convertView
					.findViewById(R.id.income_txtv));
			convertView.setTag(this.holder);
		}else {
			this.holder = ((IncomeDetailViewHolder) convertView.getTag());
		}
		// createtime must match yyyy-MM-dd HH:mm:ss. When it is missing or does not parse, the
		// catch leaves both columns empty.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String createTime = items.get(position).get("createtime");
		String ymd = "";
		String hms = "";
		try {
			Date time = dateFormat.parse(createTime);
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
			ymd = date.format(time);
			SimpleDateFormat hours = new SimpleDateFormat("HH:mm:ss");
			hms = hours.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.dateView.setText(ymd);
		holder.timeView.setText(hms);

		if (this.type == 1000) {
			String appName = this.items.get(position).get("appname");
			// Both an empty string and the literal text "null" count as no name. A missing key
			// makes appName null and throws here.
			if (appName.equals("") || appName.equals("null"))
			{
				this.holder.nameView.setText(context.getString(R.string.unknow_app_name));
			} else {
				this.holder.nameView.setText(this.items.get(position).get(
						"appname"));
			}
			
			String taskType = this.items.get(position).get("type");
			// Type "1" is a task and "3" a sign-in; any other value, "2" included, shows the
			// unknown-type label.
			if (taskType.equals("1"))
				this.holder.categoryView.setText(context.getString(R.string.task_category));
			else if (taskType.equals("3"))
				this.holder.categoryView.setText(context.getString(R.string.sign_in));
			else {
				this.holder.categoryView.setText(context.getString(R.string.unknow_type));
			}

		}

		if (this.type == 1001) {

			String name = this.items.get(position).get("username");
			if ((name.equals("")) || (name.equals("null")))
				this.holder.nameView.setText(context.getString(R.string.unknow_friend_name));
			else {
				this.holder.nameView.setText(this.items.get(position).get(
						"username"));
			}
			// Friend rows have no category, so the column is removed from the layout rather than
			// left blank.
			this.holder.categoryView.setVisibility(View.GONE);
		}

		String price = this.items.get(position).get("price");
		// For a price of "5" the row shows 5 followed by the current_balance_detail string.
		this.holder.incomeView.setText(price + context.getString(R.string.current_balance_detail));
		return convertView;
	}
}
