/*
 * Passes every message it receives straight to its owning LogicBuilder's dispatchMessage.
 */
package com.zenmedor.shike.frameworkbase.logic;

import android.os.Handler;
import android.os.Message;

class ForwardHandler extends Handler {
	final LogicBuilder owner;

	ForwardHandler(LogicBuilder owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.dispatchMessage(msg);
	}
}
