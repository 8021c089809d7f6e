/*
 * Animates a zoom posted by animateZoomToMax: each run caps elapsed time at duration, zooms to
 * startScale plus scaleSpeed times elapsed about a fixed focus, and reposts itself until duration
 * is reached. Example: start 1, speed 0.0025 and duration 200 end at 1.5.
 */
package com.zenmedor.shike.ui.basic.zoom;

 class ZoomToMaxRunnable implements Runnable{
	final ZoomImageView owner;
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float scaleSpeed;
	private final float focusX;
	private final float focusY;
	
	ZoomToMaxRunnable(ZoomImageView view,float time,long start,float scale,float speed,float x,float y){
		owner = view;
		duration = time;
		startTime = start;
		startScale =scale;
		scaleSpeed = speed;
		focusX = x;
		focusY = y;
	}

	public void run() {
		long currentTime = System.currentTimeMillis();
		float elapsed = Math.min( duration, currentTime - startTime );
        float thisScale = startScale + scaleSpeed * elapsed;
        this.owner.zoomTo( thisScale, focusX, focusY );
        if ( elapsed < duration ) {
        	this.owner.handler.post( this );
        }
	}
}
