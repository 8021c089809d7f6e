/*
 * Sets up the share-rule screen. It puts the share_rule text in the title bar and makes the back
 * control visible. It wires that control to BackClickListener, which finishes this activity. It
 * then loads the rule article from a fixed address on the share host into ruleWebView.
 */
package com.zenmedor.shike.ui.sharelist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;

//用WebView展示分享规则的activity
public class ShareRuleActivity extends BasicActivity {
	private TextView titleView;
	private LinearLayout backButton;//返回按钮

	private WebView ruleWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_rule);
		titleView = (TextView)findViewById(R.id.title_textView);
		titleView.setText(this.getResources().getString(R.string.share_rule));
		backButton = (LinearLayout)findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));

		// Only loadUrl is called on the WebView, so the page runs with the WebView's default
		// settings.
		ruleWebView = (WebView)findViewById(R.id.ruleWeb);
		String url = "http://share.example//site/article_detail/id/6";
		ruleWebView.loadUrl(url);

	}
}
