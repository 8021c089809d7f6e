/*
 * Splash screen: onCreate shows the main layout and posts message 1 to a MainHandler with a 1500
 * ms delay. When that message fires, showGuideOrLogin sends first-time users to the two-page guide
 * and everyone else to the login action, and Main is then finished. The guide decision rests only
 * on the hasguideshow flag in the xiaozuan_pref preferences.
 */
package com.zenmedor.shike.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.zenmedor.shike.R;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.login.GuideActivity;

public class Main extends BasicActivity {
	private AccountApi accountApi;
	private Handler delayHandler = new MainHandler(this);
	private RelativeLayout mainLayout;
	/**
	 * Called from MainHandler, which finishes Main right afterwards. The guide branch relies on
	 * that, while the login branch also finishes here itself.
	 */
	final void showGuideOrLogin() {
		SharedPreferences pref = getSharedPreferences(
				"xiaozuan_pref", Activity.MODE_PRIVATE);
		// An absent flag reads as false, so a fresh install sees the guide.
		boolean guideShown = pref.getBoolean("hasguideshow", false);
		if (!guideShown) {
			GuideActivity.start(this, new int[] { R.layout.guide_layout_1,
					R.layout.guide_layout_2 });
		} else {
			Intent loginIntent = new Intent(
					"cn.sns.shike.FIRSTLOGIN"); 
			startActivity(loginIntent);
			finish();
		}
	}
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		}
	}
	@Override
	protected void initLogics() {
		accountApi = (AccountApi) getLogic(AccountApi.class);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mainLayout = (RelativeLayout)findViewById(R.id.main_lay);
		delayHandler.sendEmptyMessageDelayed(1, 1500);
	}
	@Override
	protected void onDestroy() {
		if (mainLayout != null) {
			mainLayout.setBackgroundDrawable(null);
		}
		super.onDestroy();
	}
}
