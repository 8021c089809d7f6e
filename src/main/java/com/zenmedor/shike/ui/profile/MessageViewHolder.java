/*
 * Caches the content and time TextViews of one message row for MessageListAdapter.
 */
package com.zenmedor.shike.ui.profile;

import android.widget.TextView;

class MessageViewHolder {
	final MessageListAdapter adapter;
	TextView contentView;
	TextView timeView;

	MessageViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
	}
}
