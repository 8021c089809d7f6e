/*
 * Gesture listener given to ZoomImageView's GestureDetector; it keeps the view but adds nothing
 * beyond the default long-press handling.
 */
package com.zenmedor.shike.ui.basic.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener{
	final ZoomImageView view;
	public ZoomGestureListener(ZoomImageView view){
		this.view = view;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}
	
}
