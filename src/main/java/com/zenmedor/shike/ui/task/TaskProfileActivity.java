/*
 * Shows one market task's details and drives it through claim, store download or install, and
 * play. onCreate reads taskId from the intent, builds the views, requests the task info and
 * registers a receiver for the market SUCCESS and FAIL broadcasts. The info response fills the
 * views and builds taskInfoModel. The download button claims the task, and the claim response
 * stores the package and token in BaseApplication, reads taskTime and calls startTaskFlow.
 * startTaskFlow opens the app in the store, installs a downloaded store apk, or binds
 * DownloadService to fetch the store; the finish message for that download shows the play button.
 * taskApi, taskId, broadcastManager and taskTime are static, so every instance shares them.
 */
package com.zenmedor.shike.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.model.MarketTaskInfoModel;
import com.zenmedor.shike.common.service.DownloadService;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.task.horizontalListView.HorizontalListView;
import com.zenmedor.shike.ui.task.horizontalListView.PhotoListAdapter;
import com.zenmedor.shike.utils.AppUtils;
import com.zenmedor.shike.utils.image.ImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskProfileActivity extends BasicActivity implements
		View.OnClickListener {
	private static TaskApi taskApi;
	private LinearLayout backButton;
	private TextView titleView;
	private TextView nameView, explainView, pointView, sizeView, maskView,
			detailsView, taskNameView;
	private HorizontalListView horizontalList;

	private PhotoListAdapter photoAdapter;
	private static String taskId;
	boolean bound;
	DownloadService downloadService;

	private Button downloadButton, playButton;
	private String description;
	private TextView copyButton;
	LinearLayout firstLayout, secondLayout;
	private LinearLayout screenshotLayout;

	private ImageView iconView, iconView2;
	private Map<String, String> taskData = null;
	private MarketTaskInfoModel taskInfoModel;

	private static LocalBroadcastManager broadcastManager;

	/**
	 * Starts at 60 and is replaced by the claim response's taskTime. Because it is static, the
	 * last value carries over to the next instance.
	 */
	private static int taskTime = 60;

	/**
	 * packageName and storePackage stay empty until the info response arrives. storePackage is the
	 * store package prefixed with "sz", and it is passed as the download title and to the apk
	 * checks.
	 */
	private String packageName = "";

	String storePackage = "";
	RelativeLayout detailsLayout;

	private void initViews() {
		// 标题
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(R.string.task_details);

		// 返回按钮
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		downloadButton = (Button) findViewById(R.id.btn_app_downloader);
		downloadButton.setOnClickListener(this);

		playButton = (Button) findViewById(R.id.btn_app_play);
		playButton.setOnClickListener(this);

		detailsLayout = (RelativeLayout) findViewById(R.id.task_complete_details_lay);

		// App名字
		nameView = (TextView) findViewById(R.id.a_name);

		// 试玩说明
		explainView = (TextView) findViewById(R.id.a_explain);

		// 奖励点数
		pointView = (TextView) findViewById(R.id.point);

		// 安装包大小
		sizeView = (TextView) findViewById(R.id.packageSize);

		// 任务蒙版
		maskView = (TextView) findViewById(R.id.taskmask_details);

		// 应用详情
		detailsView = (TextView) findViewById(R.id.application_details);

		// 截屏
		screenshotLayout = (LinearLayout) findViewById(R.id.taskscreenshot);

		iconView = (ImageView) findViewById(R.id.imageIcon);
		iconView2 = (ImageView) findViewById(R.id.imageIcon2);
		copyButton = (TextView) findViewById(R.id.copy6);
		copyButton.setOnClickListener(this);
		taskNameView = (TextView) findViewById(R.id.taskName6);

		firstLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		secondLayout = (LinearLayout) findViewById(R.id.linearLayout2);

		downloadHintView = (TextView) findViewById(R.id.download_hint_txtv);
		progressBar = (ProgressBar) findViewById(R.id.download_proBar);
	}

	private void loadTaskInfo() {
		// Needs a non-null taskId. An empty id sends no request, and any other id must parse as an
		// int.
		if (!taskId.equals("")) {
			taskApi.loadTaskInfo(Integer.parseInt(taskId));
		}
	}

	private void registerReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter receiverFilter = new IntentFilter();
		// The market-specific prefix means this receiver gets only the market task actions, not
		// the sign-in screen's.
		final String action = "com.zenmedor.broadcasttest.market";
		receiverFilter.addAction(action + ".SUCCESS");
		receiverFilter.addAction(action + ".FAIL");
		broadcastManager.registerReceiver(receiver, receiverFilter);
	}

	/**
	 * Needs both the info response (taskInfoModel) and the claim response (taskData with "token").
	 * Page index 3 marks this flow in BaseApplication.
	 */
	private void applyTaskInfo() {
		BaseApplication.setAuthKey(taskInfoModel.getAppPkg().trim());
		BaseApplication.setDeviceToken(taskData.get("token").trim());
		BaseApplication.setPageIndex(3);
	}

	/**
	 * Static, so it uses whichever broadcastManager the latest registerReceiver stored.
	 */
	private static void sendStopBroadcast() {
		Intent intent = new Intent("com.zenmedor.broadcast.stop");
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Created by the field initializer, before onCreate, so registerReceiver and onDestroy share
	 * the one object.
	 */
	private BroadcastReceiver receiver = new TaskProfileReceiver(this);

	/**
	 * There are three cases, by what is on the device. If the store is installed: send the open
	 * broadcast with taskTime, open packageName in the store, report step 2 and show the second
	 * section. If the store apk is downloaded: report step 2, show the section and install it.
	 * Otherwise bind DownloadService and swap the buttons for the download hint and progress; the
	 * finish message reports step 2 later.
	 */
	private void startTaskFlow() {
		if (AppUtils.isPackageInstalled(TaskProfileActivity.this,
				taskInfoModel.getStorePkg())) { // 已经安装应用商店，试玩游戏
			broadcastManager.sendBroadcast(new Intent("com.zenmedor.broadcast.open").putExtra("time", taskTime));
			AppUtils.openInStore(TaskProfileActivity.this, packageName,
					taskInfoModel.getStorePkg());
			taskApi.reportTaskStep(BaseApplication.getDeviceToken(), 2);
			secondLayout.setVisibility(View.VISIBLE);
		} else if (AppUtils.isApkDownloaded(storePackage)) {
			taskApi.reportTaskStep(BaseApplication.getDeviceToken(), 2);
			secondLayout.setVisibility(View.VISIBLE);
			BasicActivity.installApk(storePackage);
		} else { // 下载应用商店
			startDownload(taskInfoModel.getStoreDownUrl(), storePackage);
			downloadButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			downloadHintView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 318767111:
			// Download finished: hides the progress views, reports step 2 and shows the play
			// button, whose click runs startTaskFlow again.
			downloadHintView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			taskApi.reportTaskStep(BaseApplication.getDeviceToken(), 2);
			secondLayout.setVisibility(View.VISIBLE);
			break;
		case 318767121:
			try {
				// Each getJSONObject and getString throws JSONException on a missing key, which
				// skips the rest of the block, so the views may be left partly filled.
				JSONObject object = new JSONObject((String) msg.obj);
				JSONObject appInfo = object.getJSONObject("appInfo");
				JSONObject storeInfo = object.getJSONObject("storeInfo");
				String packageSize = appInfo.getString("packageSize");
				String describe = appInfo.getString("keywords");
				packageName = appInfo.getString("package");
				String storePkg = storeInfo.getString("package");
				storePackage = "sz" + storePkg;

				String appName = object.getString("name");
				// For example, point "2" shows as "￥2". takeNum sits between the two string
				// resources.
				String point = "￥" + object.getString("point");
				String target = object.getString("mark");
				String takeNum = object.getString("takeNum");
				nameView.setText(appName);
				explainView.setText(getResources().getString(
						R.string.have_a_trial_play)
						+ takeNum
						+ getResources().getString(R.string.people));
				pointView.setText(point);
				sizeView.setText(packageSize + "M");
				maskView.setText(Html.fromHtml(target));
				// The raw mark text is kept in description. maskView renders it as HTML, while
				// detailsView shows it as plain text.
				description = target;
				detailsView.setText(target);
				taskNameView.setText(describe);

				String ico = appInfo.getString("ico");
				// The same icon url goes to both icon views.
				if (ico != null) {
					String url = "http://img.task.example/" + ico;
					ImageLoader.displayImage(this, iconView, url);
					ImageLoader.displayImage(this, iconView2, url);
				}

				JSONArray photos = appInfo.getJSONArray("app_photo");
				// srcs gets one slot per app_photo entry, filled from that entry's "img". An empty
				// array gives an empty adapter.
				String[] srcs = new String[photos.length()];

				for (int i = 0; i < photos.length(); i++) {
					srcs[i] = photos.getJSONObject(i).getString("img");
				}

				horizontalList = (HorizontalListView) findViewById(R.id.listview);
				photoAdapter = new PhotoListAdapter(this, srcs, this);
				horizontalList.bindAdapter(photoAdapter);

				// The model is built last, so any JSONException leaves it null and the click
				// handlers fall back to loadTaskInfo.
				taskInfoModel = new MarketTaskInfoModel();
				taskInfoModel.setId(object.getString("id"));
				taskInfoModel.setAppPkg(packageName);
				taskInfoModel.setStoreName(storeInfo.getString("name"));
				taskInfoModel.setStorePkg(storePkg);
				taskInfoModel.setStoreDownUrl(storeInfo.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 318767122:
			Log.w("TaskProfileActivity", "获取应用详情失败");
			Toast.makeText(this,
					getResources().getString(R.string.load_data_failure),
					Toast.LENGTH_SHORT).show();
			break;
		case 318767133:
			taskData = (Map<String, String>) msg.obj;
			applyTaskInfo();
			// taskTime must be an integer string. It also goes into BaseApplication as the page
			// size, and startTaskFlow sends it in the open broadcast.
			taskTime = Integer.parseInt(taskData.get("taskTime"));
			BaseApplication.setPageSize(taskTime);
			startTaskFlow();
			break;
		case 318767108:
			Toast.makeText(this,
					getResources().getString(R.string.task_get_fail),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// 开启service开始下载应用
	public void startDownload(String url, String title) {
		Intent i = new Intent(this, DownloadService.class);
		i.putExtra("download_url", url);
		i.putExtra("title", title);
		bound = getApplication().bindService(i, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Field initializers run before onCreate, so this connection exists before any startDownload.
	 */
	ServiceConnection serviceConnection = new TaskServiceConnection(this);

	TextView downloadHintView;
	ProgressBar progressBar;

	@Override
	protected void initLogics() {
		taskApi = (TaskApi) super.getLogic(TaskApi.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back cancels the task under the stored device token and broadcasts stop before
			// closing.
			taskApi.cancelTask(BaseApplication.getDeviceToken());
			sendStopBroadcast();
			finish();
			break;
		case R.id.btn_app_downloader:
			// Claiming needs usage access settings and the long-running service. When the service
			// is off, the user is sent to usage access settings instead.
			if (AppUtils.hasUsageAccessSettings(getApplicationContext())) {
				if (AppUtils.isLongRunServiceActive(this)) {
					// Without the model the click only reloads the info, and the user must tap
					// again after it arrives.
					if (taskInfoModel != null) {
						taskApi.receiveTask(null, "market",
								taskInfoModel.getId());
					} else {
						loadTaskInfo();
					}
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.open_state), Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_set_permissions),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_app_play:
			if (taskInfoModel != null) {
				startTaskFlow();
			} else {
				loadTaskInfo();
			}
			break;
		case R.id.copy6:
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies the keyword text shown in taskNameView, then relabels the button as copied.
			clipboardManager.setText(taskNameView.getText().toString());
			copyButton.setText(getResources().getString(R.string.already_copy));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_details_third);

		// 获取上一个页面传递下来的taskID并且装饰页面内容
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");

		// The views must exist before loadTaskInfo, because the response handler writes into them.
		initViews();
		loadTaskInfo();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(receiver);
		// Unbinds only when bindService reported success, and uses the same connection object.
		if (bound) {
			getApplication().unbindService(serviceConnection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
