/*
 * Shows a two-button chooser that follows the guide. Either button opens the login screen through
 * its implicit action and closes this one. Opening this screen also stores in private preferences
 * that the guide has been shown, so the flag is set before any button is pressed.
 */
package com.zenmedor.shike.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;

public class FirstLoginActivity extends BasicActivity implements View.OnClickListener {

	private Button newButton;
	private Button loginButton;

	private void initViews() {
		newButton = (Button) findViewById(R.id.new_btn);
		newButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void handleMessage(Message msg) {

		super.handleMessage(msg);
	}

	@Override
	protected void initLogics() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons take the same path, so the new-user button also lands on the login screen,
		// not on registration.
		case R.id.new_btn:
			gotoNextPage();
			break;
		case R.id.login_btn:
			gotoNextPage();
			break;
		}
	}

	/** Opens the login screen and leaves the chooser. */
	private void gotoNextPage() {
		startActivity(new Intent("cn.sns.shike.LOGIN"));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstlogin);
		initLogics();
		initViews();
		// commit() writes synchronously on the UI thread, storing true under "hasguideshow" in the
		// "xiaozuan_pref" file.
		getSharedPreferences("xiaozuan_pref", Context.MODE_PRIVATE).edit().putBoolean("hasguideshow", true).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
