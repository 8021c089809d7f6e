/*
 * Feeds the sign-task list view from a list of string maps and groups rows under date headers.
 * getView reuses each row's views through the holder stored as the view tag. It shows the date
 * header only on the first row, or where the date differs from the row above. bindItem then fills
 * the header, name, description, reward, icon and status background. Callers set the public items
 * list, and a null list shows as empty.
 */
package com.zenmedor.shike.ui.task;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.DateFormats;
import com.zenmedor.shike.utils.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskListAdapter extends BaseAdapter {
	/**
	 * Every map must contain date and hadDo, because getView and bindItem call equals on them
	 * without null checks. A missing or unparsable date is caught only inside bindItem's
	 * formatting.
	 */
	public List<Map<String, String>> items;
	private Activity activity;
	/**
	 * This holds the holder of the row currently being bound, so bindItem writes to the views that
	 * getView just prepared.
	 */
	private TaskListViewHolder holder;
	
	

	public TaskListAdapter(Activity activity) {
		super();
		// init runs before activity is assigned, so an override of init cannot use activity.
		init();
		this.activity = activity;
	}
	
	
	private void bindItem(int position) {
		// Parsing and reformatting normalises the date to yyyy-MM-dd. If parsing fails, the header
		// shows the sign-in and reward text with no date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String signDate = "";
		try {
			signDate = sdf.format(sdf.parse(items.get(position).get("date")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.dateView.setText(signDate + activity.getString(R.string.complete_sign_in)
				+ items.get(position).get("checkPrice") + activity.getString(R.string.yuan_reward));
		holder.nameView.setText(items.get(position).get("name"));
		holder.descriptionView.setText(items.get(position).get("mark"));
		holder.priceView.setText(activity.getString(R.string.make_a_profit)
				+ items.get(position).get("point") + activity.getString(R.string.current_balance_detail));
		//设置图标
		String iconUrl = items.get(position).get("a_ico");
		// A row with no icon URL has the image its recycled view last showed cleared.
		if (iconUrl!=null) {
			ImageLoader.displayImage(activity, holder.iconView, "http://static.app.example/" + iconUrl);
		} else {
			ImageLoader.showBitmap(holder.iconView, null);
		}
		//如果开始时间早于今天，说明已经开始任务了，此时状态为执行状态
		Date today = new Date(System.currentTimeMillis());
		// Comparing now with midnight of the row's date makes a row dated today count as started,
		// along with every earlier row.
		if (today.after(DateFormats.parseDateTime(items.get(position).get("date") + " 00:00:00"))) {
			holder.statusLayout.setBackgroundResource(R.drawable.textview_style_another);
		}else {
			holder.statusLayout.setBackgroundResource(R.drawable.textview_style);
		}
		//若已完成，则显示已完成状态
		if (items.get(position).get("hadDo").equals("1")) {
			holder.priceView.setText(activity.getString(R.string.already_complete));
			holder.statusLayout.setBackgroundResource(R.drawable.textview_style);
		}
	}
	
	
	public void init() {
		
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row slot, not the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row has its views looked up once and stored as the tag. A recycled row reads them
		// back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new TaskListViewHolder();
			convertView = inflater.inflate(R.layout.item_signtask, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.first_txtv);
			holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon_imgv);
			holder.nameView = (TextView) convertView.findViewById(R.id.app_name_txtv);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.app_description_txtv);
			holder.priceView = (TextView) convertView.findViewById(R.id.money_txtv);
			holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.task_status_layout);
			convertView.setTag(holder);
		} else {
			holder = (TaskListViewHolder) convertView.getTag();
		}
		//如果是第一项，则显示折叠组标题，不是第一项再进行时间比较
		if (position == 0) {
			holder.dateView.setVisibility(View.VISIBLE);
			bindItem(position);
		} else if (items.get(position).get("date").equals(items.get(position-1).get("date"))) {
			holder.dateView.setVisibility(View.GONE);
			bindItem(position);
		} else {
			holder.dateView.setVisibility(View.VISIBLE);
			bindItem(position);
		}
		return convertView;
	}

}
