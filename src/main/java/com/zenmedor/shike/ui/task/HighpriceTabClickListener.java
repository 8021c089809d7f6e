/*
 * Moves the activity's view pager to the fixed tab index given at construction whenever the
 * clicked view is tapped.
 */
package com.zenmedor.shike.ui.task;

import android.view.View;

public class HighpriceTabClickListener implements View.OnClickListener {
	final HighpriceTaskListActivity activity;
	private int tabIndex = 0;
	
	public HighpriceTabClickListener(HighpriceTaskListActivity activity, int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}
	
	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(tabIndex);
	}
}
