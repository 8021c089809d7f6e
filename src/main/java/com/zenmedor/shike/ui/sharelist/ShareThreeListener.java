/*
 * Pages the share list of type "3" for the current user. Refresh reloads page 1, and load-more
 * asks for the next page using the activity's shared currentPage and totalPages.
 */
package com.zenmedor.shike.ui.sharelist;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

class ShareThreeListener implements ListScrollListener
{
    final ShareListActivity activity;
    ShareThreeListener(ShareListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.shareListModel.loadShowList(BaseApplication.getCurrentUserId(), "3", 1);
    }

    @Override
    public void onLoadMore() {
        // Past the last page nothing is requested. With currentPage 3 of 3 the call does nothing;
        // with 2 of 3 it advances to page 3 and loads it.
        if(activity.currentPage < activity.totalPages)
        {
            activity.currentPage++;
            activity.shareListModel.loadShowList(BaseApplication.getCurrentUserId(), "3", activity.currentPage);
        }

    }

    @Override
    public void onComplete()
    {

    }
}
