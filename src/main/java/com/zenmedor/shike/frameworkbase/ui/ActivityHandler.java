/*
 * Android Handler that forwards each message to its activity's dispatchMessage, but only while
 * that activity has a message listener set.
 */
package com.zenmedor.shike.frameworkbase.ui;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final BaseActivity activity;

	ActivityHandler(BaseActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.messageListener != null) {
			activity.dispatchMessage(msg);
		}
	}
}
