/*
 * Pages the plat task list through the shared task manager. Refresh asks for page 1. Load-more
 * increments platPage and requests it only while platPage is below platTotalPages, so nothing is
 * requested past the last page.
 */
package com.zenmedor.shike.ui.task;

import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

class HighpriceRefreshListener implements ListScrollListener {
	final HighpriceTaskListActivity activity;
	
	HighpriceRefreshListener(HighpriceTaskListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		HighpriceTaskListActivity.taskManager.installTask(1);
	}

	@Override
	public void onLoadMore() {
		if (activity.platPage < activity.platTotalPages) {
			activity.platPage++;
			HighpriceTaskListActivity.taskManager.installTask(activity.platPage);
		}
	}

	@Override
	public void onComplete() {}

}
