package com.zenmedor.shike.ui.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Loads the next home page on a touch while the scroll view is at its bottom and pages remain.
 */
class NewHomeTouchListener implements View.OnTouchListener {
    final NewHomeActivity activity;

    NewHomeTouchListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // update() runs before isAtBottom() on every touch, so the bottom is checked afresh.
        activity.scrollView.update();
        if (activity.scrollView.isAtBottom() &&  activity.pageNumber < NewHomeActivity.totalPage) {
            activity.footerView.setVisibility(View.VISIBLE);
            activity.pageNumber ++;
            NewHomeActivity.taskApi.loadAllTasks(NewHomeActivity.channelName, activity.pageNumber);
        }
        // Returning false leaves the event to the view's own handling, such as scrolling.
        return false;
    }
}
