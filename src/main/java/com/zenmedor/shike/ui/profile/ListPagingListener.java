package com.zenmedor.shike.ui.profile;

import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

/**
 * Same paging as the income list, but it loads the task log. E.g. page 2 of 3 requests page 3;
 * page 3 of 3 requests nothing.
 */
class ListPagingListener implements ListScrollListener {
	final IncomeDetailActivity activity;

	ListPagingListener(IncomeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		this.activity.incomeItems.clear();
		this.activity.incomeAdapter.notifyDataSetChanged();
		this.activity.currentPage = 1;
		this.activity.incomeModel
				.loadTaskLog(this.activity.currentPage);
	}

	@Override
	public void onLoadMore() {
		if (this.activity.currentPage < this.activity.totalPage) {
			this.activity.currentPage++;
			this.activity.incomeModel
					.loadTaskLog(this.activity.currentPage);
		}
	}

	@Override
	public void onComplete() {
	}
}
