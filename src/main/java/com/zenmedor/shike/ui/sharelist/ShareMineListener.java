package com.zenmedor.shike.ui.sharelist;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

/**
 * Paging for the user's own shares (the fourth tab, loadMyShows).
 */
class ShareMineListener implements ListScrollListener
{
    final ShareListActivity activity;
    ShareMineListener(ShareListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        // Refresh always requests page 1 of the user's own shares.
        activity.shareListModel.loadMyShows(BaseApplication.getCurrentUserId(), 1);
    }

    @Override
    public void onLoadMore() {
        // Same bound as the typed listeners, using the shared activity counters.
        if(activity.currentPage < activity.totalPages)
        {
            activity.currentPage++;
            activity.shareListModel.loadMyShows(BaseApplication.getCurrentUserId(), activity.currentPage);
        }

    }

    @Override
    public void onComplete()
    {

    }
}
