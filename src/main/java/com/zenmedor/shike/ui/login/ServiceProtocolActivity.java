package com.zenmedor.shike.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the user service agreement (action cn.sns.shike.SETTINGSPROTOCOL, from the register
 * screen), a page of the app's assets.
 */
public class ServiceProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("file:///android_asset/html/protocol.html");
	}
}
