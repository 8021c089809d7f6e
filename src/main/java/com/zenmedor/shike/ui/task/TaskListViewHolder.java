/*
 * Caches the six views of one sign-task row, so TaskListAdapter looks them up once per inflated
 * row and reuses them through the view tag.
 */
package com.zenmedor.shike.ui.task;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 任务列表视图Holder。
 * 
 */
class TaskListViewHolder {
	TextView dateView;
	ImageView iconView;
	TextView nameView;
	TextView descriptionView;
	TextView priceView;
	RelativeLayout statusLayout;
}
