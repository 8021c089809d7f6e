/*
 * ListView that measures itself to the full height of its items, so it can be placed inside a
 * scrolling parent.
 */
package com.zenmedor.shike.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		try {
			
			int heightMode = View.MeasureSpec.AT_MOST;
			// The MeasureSpec size field has 30 bits, so the value is shifted right by 2 to fit.
			// Under AT_MOST, ListView adds up all item heights instead of limiting itself to one
			// screen.
			int heightSize = Integer.MAX_VALUE >> 2;
			
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
			
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		} catch (Exception e) {
		
		}
		
	}

	/**
	 * A press lets the parent intercept touches, and a release stops it from intercepting.
	 */
	public boolean onInterceptTouchEvent(MotionEvent e) {

		switch (e.getAction()) {

		case MotionEvent.ACTION_DOWN:
			this.requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			this.requestDisallowInterceptTouchEvent(true);
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(e);
	}
}
