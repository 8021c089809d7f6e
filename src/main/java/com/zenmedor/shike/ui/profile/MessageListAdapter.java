/*
 * Binds message maps to message_list_item rows, showing each message's content and time strings as
 * stored. Each row is reused through a MessageViewHolder kept in the view tag.
 */
package com.zenmedor.shike.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmedor.shike.R;

import java.util.List;
import java.util.Map;

public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private MessageViewHolder holder;
	/**
	 * The constructor leaves this null. It must be assigned before the list asks for a count,
	 * since getCount dereferences it.
	 */
	List<Map<String, String>> items;

	public MessageListAdapter(Context context) {
		this.context = context;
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

	/**
	 * A recycled row already carries its holder in the tag, so the view lookups happen only when a
	 * row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (MessageViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.message_list_item, parent, false);
			holder = new MessageViewHolder(this);
			holder.contentView = ((TextView) convertView
					.findViewById(R.id.message_content_txtv));
			holder.timeView = ((TextView) convertView
					.findViewById(R.id.message_time_txtv));
			convertView.setTag(this.holder);
		}
		this.holder.contentView.setText(this.items.get(position).get("content"));
		this.holder.timeView.setText(this.items.get(position).get("time"));
		return convertView;
	}
}
