/*
 * Tab-host base screen that uses BaseActivity's static LogicBuilder. From onCreate to onDestroy it
 * keeps its own handler registered with every logic, so logic results reach handleMessage.
 */
package com.zenmedor.shike.frameworkbase.ui;

import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenmedor.shike.frameworkbase.logic.LogicBuilder;

/**
 * Tab host counterpart of BaseActivity; both share the one LogicBuilder.
 */
public abstract class BaseTabActivity extends TabActivity {

	private Handler handler;

	protected static void setLogicBuilderInstance(LogicBuilder builder) {
		BaseActivity.setLogicBuilder(builder);
	}

	protected static boolean hasLogicBuilder() {
		return BaseActivity.isLogicLoaded();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize runs before the handler is added, so a subclass can set the builder there
		// through setLogicBuilderInstance. The builder must be set by then, since it is
		// dereferenced directly.
		initialize();
		handler = new TabActivityHandler(this);
		BaseActivity.logicBuilder.addHandlerToAllLogics(handler);
		initLogics();
	}

	@Override
	protected void onDestroy() {
		BaseActivity.logicBuilder.removeHandlerFromAllLogics(handler);
		super.onDestroy();
	}

	protected abstract void initialize();

	protected void initLogics() {
	}

	protected Object getLogic(Class<?> api) {
		return BaseActivity.logicBuilder.getLogic(api);
	}

	protected void handleMessage(Message msg) {
	}

	/**
	 * 268435473 gets no login handling here; every code goes straight to handleMessage.
	 */
	void dispatchMessage(Message msg) {
		handleMessage(msg);
	}
}
