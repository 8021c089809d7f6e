/*
 * Invite-code screen: it shows the profile's invite code and opens an invite dialog whose copy and
 * share buttons each get their own listener object. It also opens a dialog for entering someone
 * else's invite code and reports that submission's result from handler messages. onCreate builds a
 * package-to-activity map of apps that accept a sent text, which the share listeners can read
 * through the shareTargets field. shareApp sends a fixed text and an image to one chosen
 * component.
 */
package com.zenmedor.shike.ui.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.dialog.InputInviteCodeDialog;
import com.zenmedor.shike.ui.dialog.InviteFriendDialog;
import com.zenmedor.shike.utils.log.Logger;
import com.zenmedor.shike.utils.log.file.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请码主页
 */
public class NewShareActivity extends BasicActivity implements
		View.OnClickListener {

	private TextView inviteCodeView;
	 /**
	  * Package-visible and set in initLogics through the base class's logic lookup.
	  */
	 UploadApi sharePresenter;
	private TextView friendHintView;
	Map<String, String> shareTargets;
	@Override
	protected void initLogics() {
		sharePresenter = (UploadApi) super.getLogic(UploadApi.class);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 成功返回
		case -1879048189:
			Logger.debug("NewShareActivity", "提交邀请码--成功");
			Toast.makeText(this, "邀请码提交成功", Toast.LENGTH_SHORT).show();
			break;
		case -1879048188:
			Logger.debug("NewShareActivity", "提交邀请码--失败");
			// A failure carries a string in msg.obj. The value "-2" gets the invite-code error
			// text, and any other value gets the general failure text.
			String result = (String) msg.obj;
			if (!result.equals(null) && result.equals("-2")) {
				Toast.makeText(this,
						getResources().getString(R.string.profile_upload_invite_code_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.profile_upload_invite_code_fail), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.inivite_friend_txtv:
			this.showInviteDialog();
			break;
		case R.id.look_friend_txtv:
			Intent intent = new Intent();
			intent.setClass(this, LookOverFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.input_inivite_code_txtv:
			// The submit and cancel buttons each get their own listener, which holds both this
			// activity and the dialog.
			final InputInviteCodeDialog inviteCodeDialog = new InputInviteCodeDialog(
					this);
			inviteCodeDialog
					.setPositiveListener(new InviteCodeSubmitListener(this,inviteCodeDialog));
			inviteCodeDialog.setCancelListener(new ShareDialogDismissListener(this,inviteCodeDialog));
			inviteCodeDialog.show();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_share);
		inviteCodeView = (TextView) findViewById(R.id.invite_code_txtv);
		findViewById(R.id.inivite_friend_txtv).setOnClickListener(this);
		findViewById(R.id.look_friend_txtv).setOnClickListener(this);
		findViewById(R.id.input_inivite_code_txtv).setOnClickListener(this);
		// Apps that take a shared text, keyed by package name (the share listeners look them up)
		shareTargets = new HashMap<String, String>();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Flags 0 applies no filtering, so every activity that resolves a plain-text ACTION_SEND
		// is listed. The map keys on package name, so a later activity from the same package
		// replaces an earlier one.
		for (ResolveInfo info : getPackageManager().queryIntentActivities(sendIntent, 0)) {
			shareTargets.put(info.activityInfo.packageName, info.activityInfo.name);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// The code is reread on every resume, so it appears once the profile becomes available.
		// With no profile, the view keeps its earlier text.
		refreshInviteCode();
		super.onResume();
	}

	public void showInviteDialog() {
		InviteFriendDialog inviteFriendDialog = new InviteFriendDialog(this);
		// The hint view is looked up through the dialog's window before the dialog is shown.
		// Without a profile, the hint keeps the layout's own text.
		friendHintView = (TextView) inviteFriendDialog.getWindow().findViewById(R.id.invite_friend_hint_txtv);
		if (BaseApplication.getProfile() != null) {
			friendHintView
					.setText(getText(R.string.invite_friend_hint)
							+ BaseApplication.getProfile().getInviteCode()
							+ getText(R.string.invite_friend_hint_tail));
		}
		inviteFriendDialog.setCopyListener(new CopyInviteCodeListener(this));
		inviteFriendDialog.setWxListener(new WeChatShareListener(this));
		inviteFriendDialog.setPyqListener(new WeChatTimelineShareListener(this));
		inviteFriendDialog.setQqListener(new QqShareListener(this));
		inviteFriendDialog.setWeiboListener(new WeiboShareListener(this));
		inviteFriendDialog.setCancelListener(new ShareOptionsDismissListener(this,inviteFriendDialog));
		inviteFriendDialog.show();
	}

	private void refreshInviteCode() {
		if (BaseApplication.getProfile() != null) {
			inviteCodeView.setText(BaseApplication.getProfile().getInviteCode());
		}
	}

	
	/**
	 * 通过指定应用分享
	 * 
	 * @param appPkg
	 *            目标应用包名
	 * @param appCmp
	 *            目标组件类名
	 */
	public void shareApp(String appPkg, String appCmp) {
		// The intent names its component, so the chosen app opens directly with no chooser.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setComponent(new ComponentName(appPkg, appCmp));
		shareIntent.setType("text/plain");
		shareIntent.setType("image/*");

		// The image is written once to a fixed path and reused on later shares. Only when the file
		// is missing is the app icon drawn into a bitmap and saved there.
		File shareFile = new File("/sdcard/com.zenmedor.shike/share.png");
		if (!shareFile.exists()) {
			Bitmap iconBitmap = FileUtils.drawableToBitmap(getResources().getDrawable(
					R.drawable.app_icon_new_new));
			FileUtils.saveBitmap(iconBitmap, shareFile);
		}
		Uri uri = Uri.fromFile(shareFile);

		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "笑赚，一款足不出户就能赚钱的应用。");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(shareIntent);

	}

}
