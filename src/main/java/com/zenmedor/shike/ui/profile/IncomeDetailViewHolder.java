/*
 * Caches the five row TextViews that IncomeDetailAdapter looks up once per inflated row and stores
 * in the view tag.
 */
package com.zenmedor.shike.ui.profile;

import android.widget.TextView;

class IncomeDetailViewHolder {
	final IncomeDetailAdapter adapter;
	TextView dateView;
	public TextView nameView;
	public TextView categoryView;
	public TextView incomeView;
	TextView timeView;

	IncomeDetailViewHolder(IncomeDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
