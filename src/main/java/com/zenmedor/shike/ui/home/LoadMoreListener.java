/*
 * Pages the friend list for LookOverFriendActivity, using the activity's currentPage, totalPages
 * and pageSize fields.
 */
package com.zenmedor.shike.ui.home;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

class LoadMoreListener implements ListScrollListener {
    final LookOverFriendActivity activity;

    LoadMoreListener(LookOverFriendActivity lookOverFriendActivity) {
        this.activity = lookOverFriendActivity;
    }

    @Override
    public void onRefresh() {
        // A refresh always requests page 1 for the current user.
        this.activity.friendModel.loadFriendList(BaseApplication.getCurrentUserId(), 1, this.activity.pageSize);
    }

    @Override
    public void onLoadMore() {
        // With currentPage 2 and totalPages 3, page 3 is requested. At 3 of 3 the call does
        // nothing.
        if (this.activity.currentPage < this.activity.totalPages) {
            this.activity.currentPage = this.activity.currentPage + 1;
            this.activity.friendModel.loadFriendList(BaseApplication.getCurrentUserId(), this.activity.currentPage, this.activity.pageSize);
        }
    }

    @Override
    public void onComplete() {
    }
}
