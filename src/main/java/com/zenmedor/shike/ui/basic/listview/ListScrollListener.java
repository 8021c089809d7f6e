package com.zenmedor.shike.ui.basic.listview;

/**
 * Callbacks of a PullToRefreshListView.
 */
public interface ListScrollListener {

    /** The list was pulled down past the threshold and released. */
    void onRefresh();

    /** The last row came into view while more data is available. */
    void onLoadMore();

    /** A refresh or load-more finished (PullToRefreshListView.onRefreshComplete). */
    void onComplete();
}
