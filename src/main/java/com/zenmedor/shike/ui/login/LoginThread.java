/*
 * Runs a password login off the UI thread. It stores the username on LoginActivity, then calls
 * AccountApi.login, whose outcome reaches the activity as a message.
 */
package com.zenmedor.shike.ui.login;

import com.zenmedor.shike.BaseApplication;

// 登录的进程
class LoginThread extends Thread {
	private final String username;
	private final String password;

	LoginThread(final LoginActivity activity, final String username, final String password) {
		super();
		this.username = username;
		this.password = password;
		this.loginActivity = activity;
	}

	final LoginActivity loginActivity;

	@Override
	public void run() {
		// 先保存用户名
		loginActivity.username = username;
		loginActivity.userService.login(username, password);
		BaseApplication.setUserId("1234");
	}

}
