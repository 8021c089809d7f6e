/*
 * Builds one LogicBuilder for the whole process and registers the app's logic objects in it, each
 * under the interface that callers look it up by. getInstance is synchronized so that two threads
 * making the first call at once can't create two builders.
 */
package com.zenmedor.shike.builder;

import android.content.Context;

import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.data.mobile.ProfileLogic;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.data.password.GuestLoginLogic;
import com.zenmedor.shike.data.password.LoginApi;
import com.zenmedor.shike.data.password.LoginLogic;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.task.TaskLogic;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.upload.UploadLogic;
import com.zenmedor.shike.frameworkbase.logic.LogicBuilder;

public class LogicFactory extends LogicBuilder {

	private static LogicBuilder instance = null;

	private LogicFactory(Context context) {
		super(context);
	}

	public static synchronized LogicBuilder getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; later calls get the same instance whatever
			// context they pass.
			instance = new LogicFactory(context);
		}
		return instance;
	}

	@Override
	protected void initialize(Context context) {
		registerServices(context);
	}

	/**
	 * 在这里注册你的功能服务
	 */
	private void registerServices(Context context) {
		registerLogic(AccountApi.class, new LoginLogic(context));
		// LoginApi maps to GuestLoginLogic, whose login calls the register endpoint, while
		// AccountApi's login logs in.
		registerLogic(LoginApi.class,new GuestLoginLogic(context));
		registerLogic(ProfileApi.class, new ProfileLogic(context));
		registerLogic(TaskApi.class, new TaskLogic(context));
		registerLogic(UploadApi.class, new UploadLogic(context));
	}
}
