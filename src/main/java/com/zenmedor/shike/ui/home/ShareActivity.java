/*
 * Invite screen that shows the user's invite code and a link built from it. Buttons copy either
 * text to the clipboard, and rows open WEBActivity on a bundled help page. onCreate reads the code
 * from the profile once, falling back to an empty string when no profile exists. bindViews must
 * run after that, because it writes the code into both views.
 */
package com.zenmedor.shike.ui.home;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.ui.basic.BasicActivity;

public class ShareActivity extends BasicActivity implements
		View.OnClickListener {

	private TextView codeText;// 用于显示邀请码的文本控件
	private Button copyCodeButton;// 用于复制邀请码的按钮
	private TextView linkText;// 用于显示邀请码链接的文本控件
	private Button copyLinkButton;// 用于复制邀请链接的按钮
	private LinearLayout whyInviteLayout;
	private LinearLayout howInviteLayout;

	private ProfileInfoModel profile;// 用户的个人信息部分
	/**
	 * Set once in onCreate; empty when no profile is loaded.
	 */
	private String inviteCode;

	// 设置页面的标题部分
	private TextView titleText;

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.title_textView);
		titleText.setText(getResources().getString(R.string.invite_friends));

		codeText = (TextView) findViewById(R.id.editcode);
		codeText.setText(inviteCode);

		copyCodeButton = (Button) findViewById(R.id.codecopy);
		copyCodeButton.setOnClickListener(this);

		linkText = (TextView) findViewById(R.id.edit_invite_link);
		// The link is a fixed server path with the invite code appended. With an empty code it
		// ends at the trailing slash.
		String urlWithInviteCode = "http://203.0.113.10:19090/sharefile/invite/"
				+ inviteCode;
		linkText.setText(urlWithInviteCode);

		copyLinkButton = (Button) findViewById(R.id.linkcopy);
		copyLinkButton.setOnClickListener(this);

		whyInviteLayout = (LinearLayout) findViewById(R.id.why_invite_friend);
		whyInviteLayout.setOnClickListener(this);
		howInviteLayout = (LinearLayout) findViewById(R.id.how_invite_friend);
		howInviteLayout.setOnClickListener(this);
		// The how-to row is hidden here, so only the why row can be tapped to open the help page.
		howInviteLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.codecopy:
			Toast.makeText(this,
					getResources().getString(R.string.copy_success),
					Toast.LENGTH_SHORT).show();
			ClipboardManager copycode = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
			// Copies from the view rather than the field, so the clipboard gets exactly the text
			// on screen. The toast is shown before the copy happens.
			copycode.setText(codeText.getText().toString());
			break;
		case R.id.linkcopy:
			Toast.makeText(this,
					getResources().getString(R.string.copy_success),
					Toast.LENGTH_SHORT).show();
			ClipboardManager copylink = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
			copylink.setText(linkText.getText().toString());
			break;
		case R.id.why_invite_friend:
			// Passes title and url in a bundle, which WEBActivity reads by those keys. No token or
			// taskTime is put in, so WEBActivity schedules no polling timer.
			Intent intent_why = new Intent(this, WEBActivity.class);
			Bundle bundle_why = new Bundle();
			bundle_why.putString("title", getResources().getString(R.string.why_invite_friends));
			bundle_why.putString("url", "file:///android_asset/html/extension.html");
			intent_why.putExtras(bundle_why);
			startActivity(intent_why);
			break;
		case R.id.how_invite_friend:
			Intent intent_how = new Intent(this, WEBActivity.class);
			Bundle bundle_how = new Bundle();
			bundle_how.putString("url", "file:///android_asset/html/extension.html");
			intent_how.putExtras(bundle_how);
			startActivity(intent_how);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		profile = BaseApplication.getProfile();
		if (profile != null) {
			inviteCode = BaseApplication.getProfile().getInviteCode();
		} else {
			inviteCode = "";
		}

		bindViews();
	}
}
