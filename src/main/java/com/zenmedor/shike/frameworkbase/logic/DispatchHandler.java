/*
 * Handles each message by first giving it to the owning LogicBase (onEvent when obj is null,
 * onMessage otherwise), then forwarding it to every registered handler. A handler that already has
 * a pending message with the same what is skipped, so repeated events are merged into one
 * delivery. The owner's handlers list stays locked for the whole pass.
 */
package com.zenmedor.shike.frameworkbase.logic;

import android.os.Handler;
import android.os.Message;

class DispatchHandler extends Handler {
	final LogicBase owner;

	DispatchHandler(LogicBase owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized (owner.handlers) {
			if (msg.obj == null) {
				owner.onEvent(msg.what);
			} else {
				owner.onMessage(msg);
			}
			for (Handler handler : owner.handlers) {
				if (!handler.hasMessages(msg.what)) {
					if (msg.obj != null) {
						// A new Message is built for each handler because the incoming one is
						// still being dispatched and cannot be queued again.
						Message newMsg = new Message();
						newMsg.what = msg.what;
						newMsg.obj = msg.obj;
						handler.sendMessage(newMsg);
					} else {
						handler.sendEmptyMessage(msg.what);
					}

				}

			}
		}
	}

}
