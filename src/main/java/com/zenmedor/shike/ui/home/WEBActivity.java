/*
 * Bundle extras drive the screen: title and url set what is displayed, and token plus taskTime
 * together turn on the polling timer. handleMessage cancels that timer on either result code. The
 * timer is created in initWebView before any scheduling and is cancelled again in onDestroy.
 */
package com.zenmedor.shike.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a page in a WebView. When started with a token and a task time, it also runs a delayed web
 * call every 10 seconds until a result message or closing the page cancels the timer.
 */
public class WEBActivity extends BasicActivity implements View.OnClickListener {

	private WebView webView;
	private String url;
	private TextView titleText;
	private String title;
	private LinearLayout backLayout;
	private Timer timer;
	/**
	 * Static, so it holds whichever TaskApi the latest instance fetched in initLogics.
	 */
	static TaskApi taskModel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	/**
	 * 10秒周期轮训
	 */
	private void scheduleTask(final String token,final String taskTime) {
		long initial_delay, period;
		// The delay is the task time in seconds plus 3, converted to milliseconds. For example,
		// taskTime "30" gives (30+3)*1000 = 33000 ms before the first run, then one run every
		// 10000 ms. parseLong throws on a non-numeric taskTime.
		initial_delay = (Long.parseLong(taskTime) + 3L) * 1000;
		period = 10 * 1000;
		TimerTask task = new DelayedWebCallTask(this, token);
		timer.schedule(task, initial_delay, period);
	}

	private void initWebView() {
		timer = new Timer();
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		url = bundle.getString("url");
		// Both extras must be present; if either is missing, no polling happens.
		if (bundle.getString("token") != null && bundle.getString("taskTime") != null) {
			scheduleTask(bundle.getString("token"), bundle.getString("taskTime"));
		}
		webView = (WebView) findViewById(R.id.webhtml);
		webView.loadUrl(url);
		WebSettings webSetting = webView.getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportZoom(true);
		webSetting.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebUrlOverrideClient(this));
		titleText = (TextView) findViewById(R.id.title_textView);
		titleText.setText(title);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		backLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 56: {
			Toast.makeText(this, getResources().getString(R.string.mission_accomplished), Toast.LENGTH_SHORT).show();
			// Cancelling stops further runs. A cancelled Timer cannot take new tasks, so polling
			// starts again only in a new activity.
			timer.cancel();
			break;
		}
		case 57: {
			Logger.debug("WEBActivity", "完成文章任务失败");
			timer.cancel();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		taskModel = (TaskApi) super.getLogic(TaskApi.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		StatusBarHelper.tintStatusBar(getWindow());
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
