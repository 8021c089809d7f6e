/*
 * Maps the list's pull-to-refresh and load-more events onto paged article loads, keeping the
 * current page in the activity's currentPage and bounding it by the activity's totalPage.
 */
package com.zenmedor.shike.ui.home;

import com.zenmedor.shike.ui.basic.listview.ListScrollListener;

class ArticleListListener implements ListScrollListener {
    final ArticleListActivity activity;

    ArticleListListener(ArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Refresh always starts over at page one, whatever page was loaded last.
        activity.currentPage = 1;
        ArticleListActivity.articleService.loadArticleTasks(activity.currentPage);
    }

    @Override
    public void onLoadMore() {
        // Load-more stops at totalPage. The counter advances first so loadArticleTasks receives
        // the new page number.
        if (activity.currentPage < activity.totalPage) {
            activity.currentPage++;
            ArticleListActivity.articleService.loadArticleTasks(activity.currentPage);
        }
    }

    @Override
    public void onComplete() {

    }
}
