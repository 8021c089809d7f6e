package com.zenmedor.shike.ui.basic.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;

/**
 * ListView with pull-down refresh and load-more at the bottom. It always has exactly one header
 * view (the pull indicator, position 0), so row i of the adapter is list position i + 1.
 * <p>
 * Dragging down while the first row is at the top opens the header; releasing it at least
 * BaseApplication.listHeadSize tall calls onRefresh(). Showing the last position while more data
 * is available and nothing is loading calls onLoadMore(). Either state lasts until
 * onRefreshComplete().
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private TextView headerView;
    private int threshold;
    private int state = STATE_IDLE;
    private float startY = -1;
    private boolean loadingMore;
    private boolean noMoreData;
    private ListScrollListener refreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        threshold = BaseApplication.listHeadSize > 0 ? BaseApplication.listHeadSize
                : Math.round(60 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
        headerView.setText("下拉刷新");
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);
        super.setOnScrollListener(this);
    }

    public void setRefreshListener(ListScrollListener listener) {
        this.refreshListener = listener;
    }

    /**
     * True when every page has been loaded: load-more is no longer offered.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Ends a refresh or load-more: closes the header, allows the next load and tells the listener
     * (onComplete).
     */
    public void onRefreshComplete() {
        state = STATE_IDLE;
        loadingMore = false;
        setHeaderHeight(0);
        if (refreshListener != null) {
            refreshListener.onComplete();
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
        if (state == STATE_REFRESHING) {
            headerView.setText("正在刷新…");
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            headerView.setText("松开刷新");
        } else {
            headerView.setText("下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = isAtTop() ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (startY < 0 && isAtTop()) {
                startY = ev.getY();
            }
            if (startY >= 0) {
                // half the finger travel, so the header resists a little
                int pull = (int) ((ev.getY() - startY) / 2);
                if (pull > 0) {
                    if (state == STATE_IDLE) {
                        // the list stops tracking this gesture, so the release is not a click
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    state = pull >= threshold ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                    setHeaderHeight(pull);
                    return true;
                } else if (state != STATE_IDLE) {
                    state = STATE_IDLE;
                    setHeaderHeight(0);
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startY = -1;
            if (state == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                state = STATE_REFRESHING;
                setHeaderHeight(threshold);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                return true;
            } else if (state != STATE_IDLE) {
                state = STATE_IDLE;
                setHeaderHeight(0);
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (refreshListener != null && hasRows && !noMoreData && !loadingMore
                && state != STATE_REFRESHING && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            refreshListener.onLoadMore();
        }
    }
}
