/*
 * Binds a list of string maps to numbered rows of the newbie task list. Each row shows the task
 * name and one of three states chosen from the "complete" and "hasPoint" flags. Rows are recycled
 * through a holder kept in the view tag, so getView rewrites every field on each call.
 */
package com.zenmedor.shike.ui.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;

import java.util.List;
import java.util.Map;

public class NewBirdTaskAdapter extends BaseAdapter {

	private List<Map<String,String>> items;
	private Context context;
	/**
	 * Holds the row being bound; it is overwritten on each getView call and used only within it.
	 */
	private Map<String,String> currentItem;
	public NewBirdTaskAdapter(Context context,List<Map<String,String>> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewBirdTaskHolder holder;
		// A recycled row already carries the holder that was stored in its tag when it was first
		// inflated.
		if (convertView != null) {
			holder = (NewBirdTaskHolder) convertView.getTag();
		} else {
			holder = new NewBirdTaskHolder();
			LayoutInflater inflater = LayoutInflater.from(context);// 创建视图容器并设置上下文
			// Passing parent with attachToRoot false applies the list's layout parameters without
			// adding the row twice.
			convertView = inflater.inflate(R.layout.new_bird_task_item, parent,false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.earnMoney = (RelativeLayout) convertView
					.findViewById(R.id.earn_money);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.taskComplete = (ImageView) convertView
					.findViewById(R.id.task_complete);
			convertView.setTag(holder);
		}
		currentItem = items.get(position);
		// Position 0 shows "1"; appending the empty string turns the int sum into text.
		holder.number.setText(position + 1 + "");
		holder.content.setText(currentItem.get("name"));
		// "complete" 1 with "hasPoint" 0 means done but not yet rewarded, so the button offers to
		// claim the reward. A missing key throws NullPointerException.
		if (currentItem.get("complete").equals("1")
				&& currentItem.get("hasPoint").equals("0")) {
			holder.icon.setImageResource(R.drawable.bh2);
			holder.earnMoney.setVisibility(View.VISIBLE);
			holder.content.setTextColor(Color.parseColor("#7E7E7E"));
			holder.earnMoney.setBackgroundResource(R.drawable.textview_style_another);
			holder.money.setText(context.getString(R.string.receive_a_reward));
			holder.taskComplete.setVisibility(View.GONE);
		} else if (currentItem.get("complete").equals("1")
				&& currentItem.get("hasPoint").equals("1")) {
			// Done and rewarded: the earn button is hidden and the completed mark is shown.
			holder.earnMoney.setBackgroundResource(R.drawable.textview_style);
			holder.icon.setImageResource(R.drawable.bh1);
			holder.content.setTextColor(Color.parseColor("#B0AFAE"));
			holder.earnMoney.setVisibility(View.GONE);
			holder.taskComplete.setVisibility(View.VISIBLE);
		} else {
			// Any other state, e.g. "complete" 0, shows the "point" value between two string
			// resources.
			holder.icon.setImageResource(R.drawable.bh2);
			holder.content.setTextColor(Color.parseColor("#7E7E7E"));
			holder.earnMoney.setVisibility(View.VISIBLE);
			holder.earnMoney.setBackgroundResource(R.drawable.textview_style_another);
			holder.money.setText(context.getString(R.string.make_a_profit) + currentItem.get("point")
					+ context.getString(R.string.current_balance_detail));
			holder.taskComplete.setVisibility(View.GONE);
		}
		return convertView;
			
	}

}
