/*
 * Shows one draggable text overlay above other apps for as long as the service runs. Each start
 * command reads the "service" string extra, removes any earlier overlay, builds fresh window
 * parameters, inflates the layout, sets the text and attaches the drag and tap listeners. The
 * screen size, window manager, layout parameters and views sit in package-private fields, which
 * DragTouchListener and ClickToggleListener read and change at event time.
 */
package com.zenmedor.shike.ui.profile.suspend;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class FloatWindowService extends Service
{
	int screenWidth;
	int screenHeight;
	boolean overTarget = false;
	View floatView;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	TextView floatText;

	private void initLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission.
		// FLAG_NOT_FOCUSABLE keeps key input with the window underneath.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 150;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	private void showFloatWindow(String text) {
		windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		// A further start replaces the overlay shown before, so only one is ever on screen.
		if (floatView != null) {
			windowManager.removeView(floatView);
		}
		// Screen size is read again on every start, so the snap-to-edge logic follows the display
		// as it is then.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		initLayoutParams();
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		floatView = inflater.inflate(R.layout.bo_view, null);
		windowManager.addView(floatView, layoutParams);
		TextView textView = (TextView) floatView.findViewById(R.id.xuanfu_txt);
		textView.setText(text);
		View touchView = floatView.findViewById(R.id.bobobo);
		touchView.setOnTouchListener(new DragTouchListener(this));
		touchView.setOnClickListener(new ClickToggleListener(this));
	}

	@Override  
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override  
	public void onDestroy() {
		// floatView is the only overlay shown: each start removes the one before.
		windowManager.removeView(floatView);
		super.onDestroy();
	}

	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {
		String text = intent.getStringExtra("service");
		showFloatWindow(text);
		// Restarted after the system killed it, the service gets this intent again, never null.
		return START_REDELIVER_INTENT;
	}
}
