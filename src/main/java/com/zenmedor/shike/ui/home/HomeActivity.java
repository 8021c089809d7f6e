/*
 * Home dashboard with a profile header and entry tiles that open other screens, either by class or
 * by action string. initLogics is called from onCreate before the layout is set. It creates the
 * photo loader, which onResume and onPause use and onDestroy releases. Each resume requests the
 * user center. Messages with update info open either an optional update dialog or a forced one,
 * and the forced one has no "later" button.
 */
package com.zenmedor.shike.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.CropCircleTransformation;
import com.zenmedor.shike.common.PhotoLoader;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.profile.ProfileModifyActivitynew;
import com.zenmedor.shike.utils.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.HashMap;

public class HomeActivity extends BasicActivity implements View.OnClickListener {

	public PhotoLoader photoLoader;
	private ProfileApi profileApi;
	private AccountApi accountService;
	private RelativeLayout headerLayout;
	private ImageView headerImage;
	private TextView nameText;
	private TextView pointText;
	private TextView incomeText;
	private ImageView settingButton;
	private RelativeLayout recommendLayout;
	private RelativeLayout inviteLayout;
	private RelativeLayout exchangeLayout;
	private RelativeLayout moneyLayout;
	private CropCircleTransformation circleTransformation;
	private SharedPreferences prefs;
	private UploadApi uploadApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("HomeActivity", "onCreate()");
		prefs = getSharedPreferences("xiaozhuanIsFirstOpen",
				Context.MODE_PRIVATE);
		// The flag is flipped to false on the first launch, so later launches read false.
		Boolean isFirstUse = prefs.getBoolean("IS_FIRST", true);
		if (isFirstUse) {
			prefs.edit().putBoolean("IS_FIRST", false).commit();
		}
		// photoLoader is created here, and it must exist before onResume and onPause call it.
		initLogics();
		setContentView(R.layout.activity_home_layout);
		initViews();
		readDeviceId();
	}

	@Override
	protected void onPause() {
		photoLoader.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The null check and the reset keep destroy from running twice on the same loader.
		if (photoLoader != null) {
			photoLoader.destroy();
			photoLoader = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Logger.debug("HomeActivity", "onResume()");
		profileApi.loadUserCenter();
		photoLoader.resume();
		super.onResume();
	}

	@Override
	protected void handleMessage(Message message) {
		Logger.debug("HomeActivity", "handleStateMessage");
		switch (message.what) {
		case 268435472:
			Log.i("HomeActivity", "建议用户升级软件版本");
			@SuppressWarnings("unchecked")
			HashMap<String, String> updateInfo = (HashMap<String, String>) message.obj;
			Log.i("HomeActivity",
					"index" + updateInfo.get("infoDesc"));
			showUpdateDialog(updateInfo.get("infoUrl"),
					updateInfo.get("infoDesc"));
			break;
		case 268435471:
			Log.i("HomeActivity", "强制用户升级软件版本");
			HashMap<String, String> forceUpdateInfo = (HashMap<String, String>) message.obj;
			showForceUpdateDialog(forceUpdateInfo.get("infoUrl"),
			forceUpdateInfo.get("infoDesc"));
			break;
		}
		// The base handling runs after any update dialog has been shown.
		super.handleMessage(message);
	}

	private void showForceUpdateDialog(String appUrl, String appInfo) {
		Log.i("HomeActivity", "dialogForce()");
		final UpdateDialog dialog = new UpdateDialog(HomeActivity.this);
		// Only the later button is hidden; its listener is still attached below.
		dialog.updateLaterButton.setVisibility(View.GONE);
		dialog.setMessage(appInfo);
		// With an empty or null URL the dialog is built but never shown, in both the forced and
		// the optional case.
		if (TextUtils.isEmpty(appUrl)) {
			return;
		} else {
			dialog.setUpdateNowListener(new NewVersionClickListener(
					HomeActivity.this, appUrl, dialog));
			dialog.setUpdateLaterListener(new DismissDialogListener(
					HomeActivity.this, dialog));
			dialog.show();
		}
	}

	private void showUpdateDialog(String appUrl, String appInfo) {
		Log.i("HomeActivity", "dialogAdvice()");
		final UpdateDialog dialog = new UpdateDialog(HomeActivity.this);
		Log.i("HomeActivity", appInfo);
		dialog.setMessage(appInfo);
		
		if (TextUtils.isEmpty(appUrl)) {
			return;
		} else {
			dialog.setUpdateNowListener(new UpdateNowClickListener(
					HomeActivity.this, appUrl, dialog));
			dialog.setUpdateLaterListener(new UpdateLaterClickListener(
					HomeActivity.this, dialog));
			dialog.show();
		}
	}

	private void readDeviceId() {
		// getDeviceId needs the phone-state permission and throws SecurityException without it;
		// the value read is not used afterward.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		@SuppressWarnings("unused")
		String deviceid = tm.getDeviceId();
	}

	private void initViews() {
		BitmapPool pool = Glide.get(this).getBitmapPool();
		// The circle crop reuses bitmaps from Glide's shared pool.
		circleTransformation = new CropCircleTransformation(pool);
		headerImage = (ImageView) findViewById(R.id.my_header);
		nameText = (TextView) findViewById(R.id.name_tv);
		pointText = (TextView) findViewById(R.id.point_txt);
		incomeText = (TextView) findViewById(R.id.todayincome);
		settingButton = (ImageView) findViewById(R.id.right_setting_btn);
		settingButton.setOnClickListener(this);
		recommendLayout = (RelativeLayout) findViewById(R.id.recommend_task_lay);
		recommendLayout.setOnClickListener(this);
		inviteLayout = (RelativeLayout) findViewById(R.id.invite_friend_lay);
		inviteLayout.setOnClickListener(this);
		exchangeLayout = (RelativeLayout) findViewById(R.id.money_exchange_lay);
		exchangeLayout.setOnClickListener(this);
		moneyLayout = (RelativeLayout) findViewById(R.id.get_money_lay);
		moneyLayout.setOnClickListener(this);
		headerLayout = (RelativeLayout) findViewById(R.id.my_header_lay);
		headerLayout.setOnClickListener(this);
	}

	@Override
	protected void initLogics() {
		profileApi = (ProfileApi) super.getLogic(ProfileApi.class);
		accountService = (AccountApi) super.getLogic(AccountApi.class);
		uploadApi = (UploadApi)super.getLogic(UploadApi.class);
		photoLoader = new PhotoLoader(HomeActivity.this, null);
	}

	@Override
	public void onClick(View v) {
		if (BaseApplication.getCurrentUserId() != null) {

		}

		switch (v.getId()) {
		case R.id.right_setting_btn:
			// Action-string intents need a matching manifest entry, or startActivity throws
			// ActivityNotFoundException.
			startActivity(new Intent("cn.sns.shike.MORE"));
			break;
		case R.id.my_header_lay:
			startActivity(new Intent(this, ProfileModifyActivitynew.class));
			break;
		case R.id.get_money_lay:
			Intent intent = new Intent(this, WEBActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", getResources().getString(
					R.string.get_money_txt));
			bundle.putString("url",
					"file:///android_asset/html/extension.html");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.recommend_task_lay:
			startActivity(new Intent("cn.sns.shike.RECOMMEND_TASK_ACTIVITY"));
			break;
		case R.id.invite_friend_lay:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		case R.id.money_exchange_lay:
			// Exchange opens only after a profile has loaded; otherwise a network-failure toast is
			// shown.
			if (BaseApplication.getProfile() != null) {
				startActivity(new Intent("cn.sns.shike.MONEY_EXCHANGE_ACTIVITY"));
			} else {
				Toast.makeText(HomeActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
