/*
 * Shows password-reset instructions from a bundled HTML asset in a WebView, under a titled header
 * whose visible back control closes the screen. onCreate calls initViews before loadPage because
 * loadPage uses the WebView that initViews looks up.
 */
package com.zenmedor.shike.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;

public class ResetPasswordActivity extends BasicActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleView;
	private WebView webView;

	/**
	 * Left empty because this screen calls no service.
	 */
	@Override
	protected void initLogics() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_activity);
		initViews();
		loadPage();
	}

	void initViews() {
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(R.string.reset_password_title);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		backLayout.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
	}

	void loadPage() {
		// The page loads from the app's assets folder, so no network is needed.
		webView.loadUrl("file:///android_asset/html/resetPassword.html");
	}
}
