/*
 * Delays Main's routing: message 1 calls showGuideOrLogin, then finishes Main; any other message
 * code falls through the switch unhandled.
 */
package com.zenmedor.shike.ui;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final Main mainActivity;
	MainHandler(Main mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.mainActivity.showGuideOrLogin();
			this.mainActivity.finish();
			break;
		}
	}
}
