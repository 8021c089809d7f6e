/*
 * Paging callbacks for the account-log list of IncomeDetailActivity. A refresh clears incomeItems,
 * notifies the adapter and reloads page 1 for the current user. Load-more advances currentPage
 * only while it is below totalPage: with 3 pages, page 2 requests page 3, and page 3 requests
 * nothing.
 */
package com.zenmedor.shike.ui.profile;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

class IncomeDetailRefreshListener implements ListScrollListener {
	final IncomeDetailActivity activity;

	IncomeDetailRefreshListener(IncomeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		this.activity.incomeItems.clear();
		this.activity.incomeAdapter.notifyDataSetChanged();
		this.activity.currentPage = 1;
		this.activity.incomeModel.loadAccountLog(BaseApplication.getCurrentUserId(),
				this.activity.currentPage);
	}

	@Override
	public void onLoadMore() {
		if (this.activity.currentPage < this.activity.totalPage) {
			this.activity.currentPage++;
			this.activity.incomeModel.loadAccountLog(BaseApplication.getCurrentUserId(),
					this.activity.currentPage);
		}
	}

	@Override
	public void onComplete() {
	}
}
