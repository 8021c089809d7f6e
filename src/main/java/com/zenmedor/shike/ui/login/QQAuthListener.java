/*
 * Receives QQ authorization callbacks from the social SDK on behalf of LoginActivity and shows a
 * toast for start, cancel, error and completion. On completion it asks the SDK for the QQ profile
 * and passes the authorization bundle to QQUserInfoListener, which reads the uid from that bundle.
 */
package com.zenmedor.shike.ui.login;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

class QQAuthListener implements UMAuthListener {

	QQAuthListener(final LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	final LoginActivity loginActivity;

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {

		Toast.makeText(loginActivity, "授权完成", Toast.LENGTH_SHORT).show();

		// 获取相关授权信息
		loginActivity.shareController.getPlatformInfo(loginActivity, SHARE_MEDIA.QQ, new QQUserInfoListener(this, value));
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		Toast.makeText(loginActivity, "授权开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(loginActivity, "授权取消", Toast.LENGTH_SHORT).show();
	};

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		Toast.makeText(loginActivity, "授权错误", Toast.LENGTH_SHORT).show();
	}

}
