package com.zenmedor.shike.ui.basic.zoom;

/**垂直方向抛出动画
 * 
 *
 */
 class FlingYRunnable implements Runnable{
	/**
	 * Moves the owner vertically over duration ms, applying each frame only the change since
	 * owner.lastFlingY.
	 */
	final ZoomImageView owner;
	private final float duration;
	private final long startTime;
	private final float speed;
	
	FlingYRunnable(ZoomImageView view,float time,long start,float speed){
		owner = view;
		duration = time;
		startTime = start;
		this.speed = speed;
	}
	
	public void run() {
		long currentTime = System.currentTimeMillis();
        float elapsed = Math.min( duration, currentTime - startTime );
        owner.translateBy(0, speed * elapsed - owner.lastFlingY);
        owner.lastFlingY = speed * elapsed;
        if ( elapsed < duration ) {
        	owner.handler.post( this );
        }
	}
}
