package com.zenmedor.shike.frameworkbase.logic;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every logic. Results are posted as message codes on the main looper, from which
 * DispatchHandler relays them to every registered handler. Safe to call from worker threads.
 */
public class LogicBase implements HandlerRegistry {

	final List<Handler> handlers = new ArrayList<Handler>();

	private final DispatchHandler dispatcher = new DispatchHandler(this);

	public LogicBase() {
		super();
	}

	@Override
	public void addHandler(Handler handler) {
		synchronized (handlers) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	@Override
	public void removeHandler(Handler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	@Override
	public void init(Context context) {
	}

	public void sendMessage(int what) {
		sendMessage(what, null);
	}

	public void sendMessage(int what, Object obj) {
		dispatcher.sendMessage(dispatcher.obtainMessage(what, obj));
	}

	protected void onEvent(int what) {
	}

	protected void onMessage(Message msg) {
	}

	protected void onChange(boolean selfChange, Uri uri) {
	}
}
