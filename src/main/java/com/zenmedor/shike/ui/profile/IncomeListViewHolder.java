/*
 * Row view cache that IncomeListAdapter stores in each inflated row's tag.
 */
package com.zenmedor.shike.ui.profile;

import android.widget.TextView;

public class IncomeListViewHolder {
	TextView dateView;
	TextView incomeView;
	TextView nameView;
	TextView timeView;
	TextView typeView;
}
