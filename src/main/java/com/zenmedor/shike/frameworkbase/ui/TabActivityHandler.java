/*
 * Android Handler that passes every received message to its tab activity's dispatchMessage,
 * without any listener check.
 */
package com.zenmedor.shike.frameworkbase.ui;

import android.os.Handler;
import android.os.Message;

class TabActivityHandler extends Handler {
	final BaseTabActivity activity;

	TabActivityHandler(BaseTabActivity act) {
		super();
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dispatchMessage(msg);
	}
}
