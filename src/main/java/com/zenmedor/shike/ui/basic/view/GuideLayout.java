/*
 * Lays out every child at the layout's full size in a horizontal row and pages between them by
 * scrolling the layout itself, so a settled scroll position is the page index times the width.
 * onInterceptTouchEvent claims a gesture once it turns horizontal, and onTouchEvent then follows
 * the finger within the row's bounds. On release, snapToPage picks the page and starts a Scroller
 * animation that computeScroll advances frame by frame. dragging, downX/downY, lastX and the
 * velocity tracker are shared by both touch methods, and currentPage changes only in snapToPage,
 * which also notifies the listener.
 */
package com.zenmedor.shike.ui.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the whole layout and the children sit side by side. A
 * horizontal drag moves the pages; on release a fling, or else the nearest page, decides where it
 * settles. PageChangeListener.onPageSelected is told whenever the page changes.
 */
public class GuideLayout extends ViewGroup {

    /**
     * Length of the settle animation in milliseconds, the unit Scroller.startScroll takes.
     */
    private static final int SNAP_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private PageChangeListener pageChangeListener;
    private boolean scrollEnabled = true;
    private boolean dragging;
    /**
     * Where the press began; the slop checks measure the whole travel from here, while lastX moves
     * on with each event so a drag scrolls only by the change since the previous one.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Index of the settled or target page; it is set when a snap starts, so onLayout can place the
     * scroll there once the Scroller finishes.
     */
    private int currentPage;

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * False keeps the current page and ignores swipes.
     */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans x from i*width to (i+1)*width; with width 1080 the third child sits at
            // 2160..3240.
            child.layout(i * width, 0, (i + 1) * width, height);
        }
        // Jumping only when no animation runs keeps a relayout during a snap from cutting it
        // short; a new width after a resize puts the current page back in place.
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            downY = ev.getY();
            // A press while a snap is running catches the page mid-flight: the animation stops and
            // the whole gesture is taken at once.
            dragging = !scroller.isFinished();
            if (dragging) {
                scroller.abortAnimation();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - downX);
            // A move counts as a drag only past the touch slop and when it is more horizontal than
            // vertical, so vertical scrolling inside a child keeps working.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                lastX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        default:
            break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            // Obtained lazily here and released in endDrag, so one tracker lives per gesture.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            downX = lastX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                // Clamping to 0..(children-1)*width stops the drag at the first and last page;
                // three pages 1080 wide give 0..2160.
                int maxScroll = (getChildCount() - 1) * getWidth();
                // A finger moving left (lastX greater than the current x) gives a positive delta
                // and scrolls toward later pages.
                int target = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxScroll, target)), 0);
            }
            lastX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
            // Units of 1000 make the velocity pixels per second, the same unit as the scaled
            // minimum fling velocity.
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            int page;
            // A fast rightward fling goes back one page and a leftward one goes forward, but only
            // if the gesture was a drag. Otherwise the nearest page wins by rounding: with width
            // 1080, scroll 1700 gives (1700+540)/1080 = 2 and scroll 1500 gives 1.
            if (velocity > minFlingVelocity && dragging) {
                page = currentPage - 1;
            } else if (velocity < -minFlingVelocity && dragging) {
                page = currentPage + 1;
            } else {
                page = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : currentPage;
            }
            snapToPage(page);
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture settles back on the page it started from.
            snapToPage(currentPage);
            endDrag();
            break;
        default:
            break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Scrolls to the page (clamped to the children) and reports it when it differs from the
     * current one.
     */
    private void snapToPage(int page) {
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        // startScroll takes a distance, not a target, so the current offset is subtracted;
        // invalidate then makes computeScroll run.
        int dx = page * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        invalidate();
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(page);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, which ends the chain
        // of redraws that postInvalidate keeps going.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
