/*
 * Pages the share list of type "1" for the current user. Refresh reloads page 1, and load-more
 * asks for the next page using the activity's shared currentPage and totalPages.
 */
package com.zenmedor.shike.ui.sharelist;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

class ShareOneListener implements ListScrollListener
{
    final ShareListActivity activity;
    ShareOneListener(ShareListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.shareListModel.loadShowList(BaseApplication.getCurrentUserId(), "1", 1);
    }

    @Override
    public void onLoadMore() {
        // Past the last page nothing is requested. With currentPage 3 of 3 the call does nothing;
        // with 2 of 3 it advances to page 3 and loads it.
        if(activity.currentPage < activity.totalPages)
        {
            activity.currentPage++;
            activity.shareListModel.loadShowList(BaseApplication.getCurrentUserId(), "1", activity.currentPage);
        }

    }

    @Override
    public void onComplete()
    {

    }
}
