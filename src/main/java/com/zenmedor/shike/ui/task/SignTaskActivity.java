/*
 * Runs the sign-in task screen. onCreate builds the list, registers a local receiver and asks
 * TaskApi for tasks; the tasks come back as messages to handleMessage and fill a TaskListAdapter.
 * The package-visible fields (taskInfo, taskDialog, the dialog views, downloadService, bound) are
 * the state shared with the helper objects that receive this activity: the row click listener, the
 * receiver and the service connection. One run goes like this: taskInfo is set, bindViews fills
 * the dialog window, and the claim message stores the process id and enables executeButton. Then
 * startDownload binds DownloadService, and the download-finished message saves the package and
 * process id through storeTaskIds and shows the go-to-task button. Report results then refresh
 * tasks and the profile and post a notification.
 */
package com.zenmedor.shike.ui.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.DownloadService;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.StatusBarHelper;
import com.zenmedor.shike.utils.DateFormats;
import com.zenmedor.shike.utils.JsonParseUtil;
import com.zenmedor.shike.utils.image.ImageLoader;
import com.zenmedor.shike.utils.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SignTaskActivity extends BasicActivity implements View.OnClickListener {

	private LinearLayout backButton;
	private TextView titleView;
	private TextView balanceView;

	private ListView taskListView;

	private TaskListAdapter taskAdapter;

	/**
	 * Assigned only in initLogics. onCreate calls taskManager.checkTasks() without calling
	 * initLogics itself, so the base class must have run it by then.
	 */
	TaskApi taskManager;
	ProfileApi profileManager;
	TaskDetailDialog taskDialog;

	private View emptyView;

	private IntentFilter receiverFilter;
	private LocalBroadcastManager broadcastManager;
	private SignTaskReceiver downloadReceiver;

	/**
	 * bound holds the result of the last bindService. downloadService is never assigned in this
	 * class, and onDestroy unbinds only when it is non-null.
	 */
	boolean bound;
	DownloadService downloadService;

	private ImageView appIcon;
	private TextView appNameView, appSizeView;
	private TextView downloadIncomeView, signIncomeView;
	private TextView strategyView;
	View dividerView;
	Button executeButton;
	private Button gotoTaskButton, findMoreButton;
	RelativeLayout completeLayout;
	LinearLayout executeLayout;
	TextView downloadHintView;
	View placeholderView;
	ProgressBar downloadProgress;

	/**
	 * Each successful list response replaces the whole list, and the new list becomes the
	 * adapter's items.
	 */
	List<Map<String, String>> taskData;
	Map<String, String> taskInfo = null;

	/**
	 * Created by the field initializer, so bind and unbind use the same connection object.
	 */
	ServiceConnection serviceConnection = new SignTaskServiceConnection(this);

	/**
	 * Saves the task's package name and token in BaseApplication and sets page index 2.
	 * TaskProfileActivity writes the same three fields with index 3.
	 */
	final void storeTaskIds(String packageName, String token) {
		BaseApplication.setAuthKey(packageName);
		BaseApplication.setDeviceToken(token);
		BaseApplication.setPageIndex(2);
	}

	/**
	 * True only when now is strictly after the start (00:00:00) of taskInfo's "date", so an equal
	 * time counts as not started. Needs taskInfo set with a parseable "date".
	 */
	final boolean hasStarted() {
		// 是否已到达任务开始时间
		long now = System.currentTimeMillis();
		Date expected = DateFormats.parseDateTime(taskInfo.get("date") + " 00:00:00");
		if (new Date(now).after(expected)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Listens only on the local broadcast manager, for the SUCCESS and FAIL actions under one
	 * prefix. The manager and receiver are kept in fields so onDestroy can unregister this same
	 * receiver.
	 */
	private void registerReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		receiverFilter = new IntentFilter();
		final String action = "com.zenmedor.broadcasttest";
		receiverFilter.addAction(action + ".SUCCESS");
		receiverFilter.addAction(action + ".FAIL");
		downloadReceiver = new SignTaskReceiver(this);
		broadcastManager.registerReceiver(downloadReceiver, receiverFilter);
	}

	/**
	 * Uses the broadcastManager stored by registerReceiver, so it must not run before onCreate.
	 */
	final void sendOpenBroadcast() {
		Intent intent = new Intent("com.zenmedor.broadcast.open");
		broadcastManager.sendBroadcast(intent);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// A failed list fetch only logs and shows a toast. The list keeps its previous rows.
		case 318767114:
			Logger.error("SignTaskActivity", "获取签到任务---失败");
			Toast.makeText(this, getString(R.string.msg_get_signtask_fail),
					Toast.LENGTH_SHORT).show();
			break;
		case 318767113:
			Logger.debug("SignTaskActivity", "获取签到任务---成功");
			// msg.obj must be the JSON response string, and "taskList" is the key handed to the
			// parser.
			taskData = JsonParseUtil.parseSignInList((String) msg.obj,
					"taskList");
			// An empty result shows emptyView, and the adapter drops the rows it had before.
			if (taskData.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				taskAdapter.items = taskData;
				taskAdapter.notifyDataSetChanged();
			} else {
				emptyView.setVisibility(View.GONE);
				taskAdapter.items = taskData;
				taskAdapter.notifyDataSetChanged();
				taskListView.setAdapter(taskAdapter);
			}
			break;
		case 318767107:
			// The claim's token is the process id the play-time check reports under.
			taskInfo.put("processid", ((Map<String, String>) msg.obj).get("token"));
			// executeButton is the one bindViews found, so bindViews must have run on the dialog
			// before this message arrives.
			executeButton.setEnabled(true);
			break;
		case 318767108:
			Toast.makeText(this, getString(R.string.task_get_fail),
					Toast.LENGTH_SHORT).show();
			// A failed claim closes the dialog, so taskDialog must be non-null here.
			taskDialog.dismiss();
			break;
		case 318767111:
			Log.i("SignTaskActivity", "软件下载完成");
			// Needs taskInfo already set and holding "a_package" and "processid" when the
			// download-finished message arrives.
			storeTaskIds(taskInfo.get("a_package").trim(), taskInfo
					.get("processid").trim());

			// Hides the hint, progress bar and placeholder and shows the go-to-task button, all of
			// them dialog views set by bindViews.
			downloadHintView.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.GONE);
			placeholderView.setVisibility(View.GONE);
			gotoTaskButton.setVisibility(View.VISIBLE);
			break;
		case 318767115:
			Log.i("SignTaskActivity", "上报签到成功");
			// A reported sign-in reloads the task list and the user center, then posts
			// notification 100 titled with the task name.
			taskManager.checkTasks();
			profileManager.loadUserCenter();
			showSuccessNotification(taskInfo.get("name"));
			break;
		case 318767116:
			Log.w("SignTaskActivity", "上报签到失败");
			// The name comes from taskInfo, so taskInfo must still be set when the report result
			// arrives.
			showFailureNotification(taskInfo.get("name"));
			break;
		}
	}

	/**
	 * Fills the task dialog window from taskInfo, which must be non-null. Only "a_ico" is
	 * null-checked. Other missing keys print as "null" through string concatenation. Example:
	 * packageSize "12.5" shows "12.5M", and point "0.5" shows "可获得奖励：0.5元".
	 */
	public void bindViews(Window window) {
		appIcon = (ImageView) window.findViewById(R.id.app_icon);
		String imgUrl = taskInfo.get("a_ico");
		if (imgUrl != null) {
			ImageLoader.displayImage(this, appIcon, "http://static.app.example/" + imgUrl);
		}
		appNameView = (TextView) window.findViewById(R.id.app_name);
		appNameView.setText(taskInfo.get("name"));
		appSizeView = (TextView) window.findViewById(R.id.app_size);
		appSizeView.setText(taskInfo.get("packageSize") + "M");
		downloadIncomeView = (TextView) window.findViewById(R.id.download_income);
		// Only the sign reward line is shown in this dialog.
		downloadIncomeView.setVisibility(View.GONE);
		signIncomeView = (TextView) window.findViewById(R.id.sign_income);
		signIncomeView.setText("可获得奖励：" + taskInfo.get("point") + "元");

		// Replaces the sign-income view's layout params with wrap-content and zero margins, which
		// drops whatever the layout file set.
		LinearLayout.LayoutParams signIncomeLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		signIncomeLayout.setMargins(0, 0, 0, 0);
		signIncomeView.setLayoutParams(signIncomeLayout);
		strategyView = (TextView) window.findViewById(R.id.task_strategy_detail);
		strategyView.setText(taskInfo.get("mark"));
		dividerView = window.findViewById(R.id.divider_view2);
		executeButton = (Button) window.findViewById(R.id.execute_task);
		executeButton.setText(getString(R.string.dialog_sign_btn));
		gotoTaskButton = (Button) window.findViewById(R.id.goto_task);
		findMoreButton = (Button) window.findViewById(R.id.find_more);
		executeLayout = (LinearLayout) window.findViewById(R.id.execute_task_lay);
		completeLayout = (RelativeLayout) window.findViewById(R.id.task_complete_lay);
		downloadHintView = (TextView) window.findViewById(R.id.download_hint_txtv);
		downloadProgress = (ProgressBar) window.findViewById(R.id.download_proBar);
		placeholderView = window.findViewById(R.id.place_holder_view);
	}

	public void startDownload(String url, String title) {
		Intent i = new Intent(this, DownloadService.class);
		i.putExtra("download_url", url);
		i.putExtra("title", title);
		// bound records whether bindService succeeded. Binding goes through the application
		// context, so onDestroy unbinds it by hand.
		bound = getApplication().bindService(i, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it.
	 * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing SignTaskActivity instead of
	 * stacking a new one.
	 */
	public void showSuccessNotification(String appName) {
		Log.i("SignTaskActivity", "显示成功通知栏");
		Notification mNotification = new Notification(
				R.drawable.app_icon_new_new, "笑赚",
				System.currentTimeMillis());
		Intent intent = new Intent(this.getApplicationContext(),
				SignTaskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(this.getApplicationContext(), appName
				+ " 签到完成", "快去查看奖励吧！", contentIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(100, mNotification);
	}

	@Override
	protected void initLogics() {
		taskManager = (TaskApi) super.getLogic(TaskApi.class);
		profileManager = (ProfileApi) super.getLogic(ProfileApi.class);
	}

	/**
	 * Builds the same notification as showSuccessNotification with failure text. Both use id 100,
	 * so each replaces the other.
	 */
	public void showFailureNotification(String appName) {
		Log.i("SignTaskActivity", "显示失败通知栏");
		Notification mNotification = new Notification(
				R.drawable.app_icon_new_new, "笑赚",
				System.currentTimeMillis());
		Intent intent = new Intent(this.getApplicationContext(),
				SignTaskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(this.getApplicationContext(), appName
				+ " 签到失败", "请稍后再试！", contentIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(100, mNotification);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_task);

		initViews();
		registerReceiver();
		StatusBarHelper.tintStatusBar(getWindow());

		// onResume also calls checkTasks, so each return to the screen reloads the list.
		taskManager.checkTasks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same manager and receiver objects that registerReceiver stored.
		broadcastManager.unregisterReceiver(downloadReceiver);
		// A download still running has its service unbound with the screen.
		if (downloadService != null) {
			getApplication().unbindService(serviceConnection);
		}
	}

	@Override
	protected void onResume() {
		Log.i("SignTaskActivity", "更新了列表信息");
		taskManager.checkTasks();
		super.onResume();
	}

	public void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText("签到任务");

		emptyView = findViewById(R.id.null_pager);

		balanceView = (TextView) findViewById(R.id.balance_txtv);
		// The balance line is filled only when a profile is loaded. Otherwise it keeps the
		// layout's text.
		if (BaseApplication.getProfile() != null) {
			balanceView.setText("我的余额：" + BaseApplication.getProfile().getRemain() + " 元");
		}
		taskListView = (ListView) findViewById(R.id.first_list);
		// taskData starts empty so it is non-null before the first response. The adapter is
		// created without it and gets its items in handleMessage.
		taskData = new ArrayList<Map<String, String>>();
		taskAdapter = new TaskListAdapter(this);
		taskListView.setAdapter(taskAdapter);
		taskListView.setOnItemClickListener(new SignTaskItemClickListener(this));
	}
}
