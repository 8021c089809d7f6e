package com.zenmedor.shike.ui.basic.zoom;

/**水平方向抛出动画
 * 
 *
 */
 class FlingXRunnable implements Runnable{
	/**
	 * Moves the owner horizontally over duration ms, applying each frame only the change since
	 * owner.lastFlingX.
	 */
	final ZoomImageView owner;
	private final float duration;
	private final long startTime;
	private final float speed;
	
	FlingXRunnable(ZoomImageView view,float time,long start,float speed){
		owner = view;
		duration = time;
		startTime = start;
		this.speed = speed;
	}
	
	public void run() {
		long currentTime = System.currentTimeMillis();
        float elapsed = Math.min( duration, currentTime - startTime );
        owner.translateBy(speed * elapsed - owner.lastFlingX, 0);
        owner.lastFlingX = speed * elapsed;
        if ( elapsed < duration ) {
        	owner.handler.post( this );
        }
	}
}
