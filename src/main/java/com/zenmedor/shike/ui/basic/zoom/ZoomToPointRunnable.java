/*
 * Animates a zoom posted by animateZoom: each frame caps elapsed time at duration, zooms to
 * startScale plus scaleSpeed times elapsed about the focus, and reposts until duration is reached.
 * zoomTo clamps every frame to the scale bounds, and a duration of 0 runs once at startScale.
 */
package com.zenmedor.shike.ui.basic.zoom;

class ZoomToPointRunnable implements Runnable{
		final ZoomImageView owner;
		private final float duration;
		private final long startTime;
		private final float startScale;
		private final float scaleSpeed;
		private final float focusX;
		private final float focusY;
		
		ZoomToPointRunnable(ZoomImageView view,float time,long start,float scale,float speed,float x,float y){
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
	        owner.zoomTo( thisScale, focusX, focusY );
	        if ( elapsed < duration ) {
	        	owner.handler.post( this );
	        }
		}
	}
