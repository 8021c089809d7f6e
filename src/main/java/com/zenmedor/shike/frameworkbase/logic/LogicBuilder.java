package com.zenmedor.shike.frameworkbase.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each Api interface to the logic that serves it and registers screen handlers with all of
 * them, so every live screen hears every logic.
 */
public abstract class LogicBuilder {

	private final Map<Class<?>, Object> logics = new LinkedHashMap<Class<?>, Object>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public LogicBuilder(Context context) {
		initialize(context);
	}

	protected abstract void initialize(Context context);

	protected void registerLogic(Class<?> api, Object logic) {
		logics.put(api, logic);
	}

	public Object getLogic(Class<?> api) {
		return logics.get(api);
	}

	public void addHandlerToAllLogics(Handler handler) {
		handlers.add(handler);
		for (Object logic : logics.values()) {
			if (logic instanceof HandlerRegistry) {
				((HandlerRegistry) logic).addHandler(handler);
			}
		}
	}

	public void removeHandlerFromAllLogics(Handler handler) {
		handlers.remove(handler);
		for (Object logic : logics.values()) {
			if (logic instanceof HandlerRegistry) {
				((HandlerRegistry) logic).removeHandler(handler);
			}
		}
	}

	/**
	 * Hands a copy of the message to every registered screen handler.
	 */
	void dispatchMessage(Message msg) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			handler.sendMessage(handler.obtainMessage(msg.what, msg.obj));
		}
	}
}
