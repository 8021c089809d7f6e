/*
 * Pages the market list. Refresh reloads page 1 of the activity's channel, and load-more asks for
 * the next page only while marketPage is below marketTotalPages.
 */
package com.zenmedor.shike.ui.task;

import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

class HighpriceLoadMoreListener implements ListScrollListener {
	final HighpriceTaskListActivity activity;
	
	HighpriceLoadMoreListener(HighpriceTaskListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		HighpriceTaskListActivity.taskManager.installMarketTask(1, activity.channel, 1);
	}

	@Override
	public void onLoadMore() {
		// With marketPage 3 and marketTotalPages 3, nothing is requested.
		if (activity.marketPage < activity.marketTotalPages) {
			activity.marketPage++;
			HighpriceTaskListActivity.taskManager.installMarketTask(1, activity.channel, activity.marketPage);
		}		
	}

	@Override
	public void onComplete() {}

}
