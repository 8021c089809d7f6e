package com.zenmedor.shike.ui.login;

import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

class QQUserInfoListener implements UMDataListener {

	QQUserInfoListener(final QQAuthListener authListener, final Bundle value) {
		this.authListener = authListener;
		bundle = value;
	}

	private final Bundle bundle;
	final QQAuthListener authListener;
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Turns 16 random bytes into lowercase hex, two characters per byte, so the result is always
	 * 32 characters.
	 */
	private static String randomPassword() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// Only status 200 with a non-null map continues. Anything else just logs the status.
		if (status == 200 && info != null) {
			StringBuilder sb = new StringBuilder();
			Set<String> keys = info.keySet();
			String username = (String) info.get("screen_name");
			String imageUrl = (String) info.get("profile_image_url");
			String city = (String) info.get("city");
			String gender = (String) info.get("gender");
			String openId = bundle.getString("uid");
			// The QQ uid names the account, so the same QQ user reaches the same account each time.
			String mobile = openId;

			String password = randomPassword();
			// Progress is shown here, and the outcome comes back through the activity's message
			// handling.
			authListener.loginActivity.showLoading();
			// The uid and a fresh password are sent together with the screen name and type 1; the
			// server signs up a new QQ user and logs a known one in with the new password.
			authListener.loginActivity.userService.changePasswordWithType(mobile, password, username, 1);
			Log.d("TestData", sb.toString());
		} else {
			Log.d("TestData", "发生错误：" + status);
		}
	}
}
