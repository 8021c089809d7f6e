/*
 * Drags the floating window under the finger and snaps it to the left or right edge on release.
 * Positions go into the service's shared layoutParams and are pushed through its WindowManager.
 */
package com.zenmedor.shike.ui.profile.suspend;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener
{
	final FloatWindowService service;

	DragTouchListener(FloatWindowService service)
	{
		this.service = service;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:  
				// Centres the view on the finger: rawX 500 with a 100-pixel-wide view gives x =
				// 450, and y sits a further 40 pixels higher.
				service.layoutParams.x = (int) event.getRawX() - v.getWidth() / 2;  
				service.layoutParams.y = (int) event.getRawY() - v.getHeight() / 2 - 40;  
				service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
				if (service.layoutParams.x > 150 && service.layoutParams.y < service.screenHeight / 2 - 75 && service.layoutParams.y > service.screenHeight / 2 + 100) {
					service.overTarget = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				service.overTarget = false;
				// 松手后贴到屏幕左边或右边
				if (service.layoutParams.x <= service.screenWidth / 2) {
					// An x up to half the screen width snaps to 0: on a 1080-pixel screen, 540
					// goes to 0 and 541 to 1080.
					service.layoutParams.x = 0;
				} else {
					service.layoutParams.x = service.screenWidth;
				}
				service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
				break;
		}
		// Returning false leaves the event to the view itself, so its click listener can still
		// fire.
		return false;
	}
}
