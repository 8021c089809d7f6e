package com.zenmedor.shike.frameworkbase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zenmedor.shike.frameworkbase.logic.LogicBuilder;

/**
 * Base screen: registers its handler with every logic while alive, so the logic results reach
 * handleMessage on the main thread, and gives the subclasses their logics through getLogic.
 */
public abstract class BaseActivity extends FragmentActivity {

	public static LogicBuilder logicBuilder;

	/** The screen's handler; null once the screen is destroyed. */
	Handler messageListener;

	/** The resumed screen: the one that opens the login screen when the login has expired. */
	private static BaseActivity front;

	protected static void setLogicBuilder(LogicBuilder builder) {
		logicBuilder = builder;
	}

	protected static boolean isLogicLoaded() {
		return logicBuilder != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageListener = new ActivityHandler(this);
		if (logicBuilder != null) {
			logicBuilder.addHandlerToAllLogics(messageListener);
		}
		initLogics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		front = this;
	}

	@Override
	protected void onPause() {
		front = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (logicBuilder != null) {
			logicBuilder.removeHandlerFromAllLogics(messageListener);
		}
		messageListener = null;
		super.onDestroy();
	}

	/** Fetches the logic registered for the given Api interface. */
	protected Object getLogic(Class<?> api) {
		return logicBuilder == null ? null : logicBuilder.getLogic(api);
	}

	/** Called at the end of onCreate's base part, before the subclass body runs. */
	protected void initLogics() {
	}

	/** Receives every logic result and every code posted through sendMessage. */
	protected void handleMessage(Message msg) {
	}

	void dispatchMessage(Message msg) {
		// 268435473: the server refused the token. The screen in front asks for a login, once; the
		// login screen (opened through its action) never does.
		if (msg.what == 268435473 && front == this
				&& !"cn.sns.shike.LOGIN".equals(getIntent().getAction())) {
			front = null;
			startActivityForResult(new Intent("cn.sns.shike.LOGIN").putExtra("requestLogin", true), 0);
		}
		handleMessage(msg);
	}

	/** Posts a code to this screen's own handleMessage, from any thread. */
	public void sendMessage(int what) {
		Handler handler = messageListener;
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/** Posts a message to this screen's own handleMessage after the delay. */
	public void sendMessageDelayed(Message msg, long delayMillis) {
		Handler handler = messageListener;
		if (handler != null) {
			handler.sendMessageDelayed(msg, delayMillis);
		}
	}
}
