/*
 * Hosts the app's four tabs (home, share, more and profile), each running an activity chosen by an
 * implicit intent action and tagged with a TAB_NAME extra. onCreate inflates the tab indicator
 * views and requests an update check, but the tabs themselves are built only in handleMessage,
 * after the reply for message code 318767131 is parsed. That reply can raise a non-cancelable
 * update dialog and may set the application-wide login flag, which then decides the home tab's
 * activity. The Back key is intercepted so that the app goes behind the launcher instead of
 * closing.
 */
package com.zenmedor.shike.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.ui.basic.BasicTabActivity;
import com.zenmedor.shike.ui.home.StatusBarHelper;
import com.zenmedor.shike.ui.home.UpdateDialog;
import com.zenmedor.shike.utils.AppUtils;
import com.zenmedor.shike.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选项卡主页面类
 * 
 */
public class MainTabActivity extends BasicTabActivity implements
		TabHost.OnTabChangeListener {

	private ImageView newFeedImage;
 	private ImageView shareImage;
	private ImageView homeImageButton;
	private ImageView messageImage;
	private View moreTabView;
	private View homeTabView;
	private TabHost tabHost;
	/**
	 * Id of the tab last reported by onTabChanged; it starts as the home tab's id.
	 */
	private String currentTab = "tab_home";
 	private View profileTabView;
 	private View shareTabView;
 	private ProfileApi profileApi;
 	private UploadApi uploadApi;
	private Handler handler = new MainTabHandler(this);
	private AccountApi accountApi;
	   
 	/**
 	 * Adds the tabs in a fixed order with TAB_NAME extras 4097, 4098, 4099 and 4100, so home, the
 	 * first tab added, is the one shown at first. The indicator views must already exist, which
 	 * initTabViews ensures in onCreate.
 	 */
 	private void initTabs(Intent intent) {
		String tabName = "tab_home";
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		Intent homeIntent;
		
		// The home tab content depends on the login flag, which handleMessage sets from
		// versionConf just before calling this.
		if (BaseApplication.isLoggedIn()) {
			homeIntent = new Intent("cn.sns.shike.ARTICLE_ACTIVITY");
		} else {
			homeIntent = new Intent("cn.sns.shike.NEW_HOME_ACTIVITY");
		} 
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName).setIndicator(homeTabView)
				.setContent(homeIntent.putExtra("TAB_NAME", 4097)); 
		tabHost.addTab(tabSpec);
		Intent shareIntent = new Intent("cn.sns.shike.SHARE_LIST_ACTIVITY");
		tabSpec = tabHost.newTabSpec("tab_share").setIndicator(shareTabView).setContent(shareIntent.putExtra("TAB_NAME", 4098));
		tabHost.addTab(tabSpec);
		Intent moreIntent = new Intent("cn.sns.shike.NEW_SHARE_ACTIVITY");
		tabSpec = tabHost.newTabSpec("tab_more").setIndicator(moreTabView).setContent(moreIntent.putExtra("TAB_NAME", 4099));
		tabHost.addTab(tabSpec);
		Intent profileIntent = new Intent("cn.sns.shike.NEW_PROFILE_TAB_ACTIVITY");
		tabSpec = tabHost.newTabSpec("tab_profile").setIndicator(profileTabView).setContent(profileIntent.putExtra("TAB_NAME", 4100));
		tabHost.addTab(tabSpec);
	}
 	/**
 	 * Shows a non-cancelable update prompt with the later button hidden, so the user can only
 	 * choose update now. With a null or empty URL, nothing is shown at all.
 	 */
 	private void showUpdateDialog(String updateUrl, String message) {
		UpdateDialog updateDialog = new UpdateDialog(MainTabActivity.this);
		updateDialog.setCancelable(false);
		updateDialog.updateLaterButton.setVisibility(View.GONE);
		updateDialog.setMessage(message);
		if (!TextUtils.isEmpty(updateUrl)) {
			updateDialog.setUpdateNowListener(new UpdateClickListener(
					MainTabActivity.this, updateUrl, updateDialog));

			updateDialog.setUpdateLaterListener(new DismissClickListener(
					MainTabActivity.this, updateDialog));

			updateDialog.show();
		}
	}
	/**
	 * Inflates the four indicator views without a parent and keeps each one's image view. initTabs
	 * passes these views to setIndicator, so this has to run first.
	 */
	private void initTabViews() {
		homeTabView = LayoutInflater.from(this).inflate(R.layout.tab_view_home,
				null);
		homeImageButton = (ImageView) homeTabView.findViewById(R.id.tab_imagebtn_view); 
		profileTabView = LayoutInflater.from(this).inflate(R.layout.tab_view_metab,
				null);
		messageImage = (ImageView)profileTabView.findViewById(R.id.tab_imagebtn_message);
		shareTabView = LayoutInflater.from(this).inflate(R.layout.tab_view_sharetab,
				null);
		shareImage = (ImageView)shareTabView.findViewById(R.id.tab_imagebtn_share);
		moreTabView = LayoutInflater.from(this).inflate(R.layout.tab_view_moretab,
				null);
		newFeedImage = (ImageView)moreTabView.findViewById(R.id.tab_imagebtn_newfeed);
	}
 	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Expects msg.obj to be a JSON string whose ret_data object holds optional newVersion and
		// versionConf entries.
		case 318767131:
			JSONObject jsonData;
			try {
				jsonData = new JSONObject((String)msg.obj).getJSONObject("ret_data");
				if (jsonData.has("newVersion")) {
					// If newVersion is present but this key is missing, getString throws. The rest
					// of the parsing is then skipped, but not tab creation.
					String isUpdate = jsonData.getString("curVersionOff");
					JSONObject newDataObject = jsonData.getJSONObject("newVersion");
					String url = newDataObject.getString("url");
					String mark = newDataObject.getString("mark");
					// Only a curVersionOff of exactly "1" prompts; any other value, such as "0",
					// skips the dialog even when a new version is listed.
					if (isUpdate.equals("1")) {
						showUpdateDialog(url,mark);
					}
				}
				if (jsonData.has("versionConf")) {
					JSONObject newDataObject = jsonData.getJSONObject("versionConf");
					String isTestEnv = newDataObject.getString("testEnv");
					String envStatus = newDataObject.getString("status");
					// Both values must match: testEnv "1" with status "2" sets the flag true,
					// while testEnv "1" with status "1", or testEnv "0", sets it false.
					if (isTestEnv.equals("1") && envStatus.equals("2")) {
						BaseApplication.setLoggedIn(true);
					} else {
						BaseApplication.setLoggedIn(false);
 					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; the login flag keeps its value.
				e.printStackTrace();
			}
			// Tabs are built for every version-check result, whatever keys it holds.
			initTabs(getIntent());
			
			break;
		}
	}
	@Override
	protected void initLogics() {
		super.initLogics();
		profileApi = (ProfileApi) super.getLogic(ProfileApi.class);
		accountApi = (AccountApi) getLogic(AccountApi.class);
		uploadApi = (UploadApi) super.getLogic(UploadApi.class);
	}
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is taken over; the matching key-up and all other keys still go
		// through super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Intent intent;
                PackageManager manager;
                try {
                    manager = getPackageManager();
                    intent = new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME);
                    // Resolves whichever activity answers the home intent and starts it in a new
                    // task, which puts this task in the background.
                    ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
                    ActivityInfo homeInfo = resolveInfo.activityInfo;
                    Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launcherIntent.setComponent(new ComponentName(homeInfo.packageName,
                            homeInfo.name));
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launcherIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				 // Returning without calling super means Back never reaches the default handling,
				 // so this activity is not finished.
				 return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.debug("MainTabActivity", "onCreate!!");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.basic_tab);
		initTabViews();
		if ((savedInstanceState != null)) {
			// 选项卡在版本检查返回后才创建
			if (tabHost != null) {
				tabHost.setCurrentTab(4097);
			}
			currentTab = "tab_home";
		} 
		StatusBarHelper.tintStatusBar(getWindow());
		// Falls back to 1 when the manifest meta-data has no PLATFORMID entry or the package
		// lookup fails.
		int platformId = 1;
		try {
			platformId = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA)
					.metaData.getInt("PLATFORMID", 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}finally {
			uploadApi.checkUpdate(AppUtils.getVersionCode(this), platformId,
					AppUtils.getVersionName(this), true);
		}
	}
 	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTabChanged(String tabId) {
		Logger.info("MainTabActivity", " onTabChanged: " + tabId);
		currentTab = tabId;
	} 
}
