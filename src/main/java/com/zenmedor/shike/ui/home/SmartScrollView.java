package com.zenmedor.shike.ui.home;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可判断是否滚动到顶部或底部的ScrollView
 */
public class SmartScrollView extends ScrollView {

    private boolean atTop = true;
    private boolean atBottom = false;
    private ActionCallback listener;

    public SmartScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Top takes priority over bottom. Reaching the top calls onScrolledToTop and reaching the
     * bottom calls onScrolledToBottom. When neither flag is set, no callback fires.
     */
    private void notifyScrollState(){
        if (atTop){
            if (listener != null) {
                listener.onScrolledToTop();
            }
        } else if (atBottom){
            if (listener != null){
                listener.onScrolledToBottom();
            }
        }
    }

    public boolean isAtTop() {
        return this.atTop;
    }

    public boolean isAtBottom() {
        return this.atBottom;
    }

    /**
     * Works out the top and bottom flags afresh from the current scroll position, without firing
     * the callback. Content that fits the view counts as at the bottom.
     */
    public void update() {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        int scrollY = getScrollY();
        atTop = scrollY == 0;
        atBottom = scrollY + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getHeight();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY 0 means the top edge and any other value means the bottom. clampedY tells
        // whether that edge was actually hit.
        if (scrollY == 0){
            atTop = clampedY;
            atBottom = false;
        }else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollState();
    }

    // API 9 以下在滚动时自行判断是否到达顶部或底部
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (this.getScrollY() == 0){
                atTop = true;
                atBottom = false;
            }else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()){
                atBottom = true;
                atTop = false;
            }else {
                atTop = false;
                atBottom = false;
            }
            notifyScrollState();
        }
    }
}
