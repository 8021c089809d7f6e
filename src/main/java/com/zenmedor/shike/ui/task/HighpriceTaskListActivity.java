/*
 * Shows three task lists (sign, plat and market) as pages of a ViewPager, and lets the user claim
 * an app task and then open, install or download that app. loadCurrentTabData asks taskManager for
 * the current tab's list, and the replies arrive as Messages in handleMessage. Each reply goes to
 * a parse method, which turns the JSON into lists of string maps, and then to a show method, which
 * fills that page's list view through one adapter per tab. Claiming a task stores claimResult,
 * copies its values into BaseApplication through syncAppConfig, and then launches the app,
 * installs the APK or binds DownloadService through the application. taskManager, currentTabIndex,
 * taskTime and localBroadcastManager are static, so every instance of the screen shares them.
 */
package com.zenmedor.shike.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.DownloadService;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.basic.listview.PullToRefreshListView;
import com.zenmedor.shike.ui.home.SignTaskAdapter;
import com.zenmedor.shike.ui.home.TaskListAdapter;
import com.zenmedor.shike.ui.task.fragment.MarketFragment;
import com.zenmedor.shike.ui.task.fragment.PlatFragment;
import com.zenmedor.shike.ui.task.fragment.SignFragment;
import com.zenmedor.shike.ui.task.fragment.ShareFragmentAdapter;
import com.zenmedor.shike.utils.AppUtils;
import com.zenmedor.shike.utils.ChannelUtil;
import com.zenmedor.shike.utils.image.ImageLoader;
import com.zenmedor.shike.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 高价任务页面
 * 包含签到、平台、市场三个任务列表
 */
public class HighpriceTaskListActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; initLogics reassigns it each time the activity is
	 * created.
	 */
	static TaskApi taskManager;
	ProfileApi profileManager;
	private LinearLayout backButton;
	View dividerView;

	TextView signTab;
	TextView marketTab;
	TextView platTab;

	ImageView cursor;
	/**
	 * Stays -1 until initViews reads both colours from resources.
	 */
	int selectedTextColor = -1;
	int unselectedTextColor = -1;

	private TextView titleText;
	/**
	 * Set in initViews from the display width, and used to size the tab cursor.
	 */
	int screenWidth;

	ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	RelativeLayout loadingLay;
	private ImageView loadingImage;

	private View placeHolderView;

	private TextView appName;
	private TextView appSize;
	private TextView downloadIncome;
	private TextView signIncome;
	private TextView strategyDetail;
	private Button executeButton;
	private Button gotoButton;
	private Button findMoreButton;
	RelativeLayout taskCompleteLay;
	LinearLayout executeTaskLay;
	TextView downloadHint;
	ProgressBar downloadProgress;
	private ImageView appIcon;
	private String mark;
	private Map<String, String> marketItem;
	/**
	 * 0 = sign, 1 = plat, 2 = market; these match the pager positions. It is static, so when the
	 * intent's index matches no tab, the value left by an earlier instance is kept.
	 */
	static int currentTabIndex;

	/**
	 * Page numbers start at 1, and a refreshing parse sets them back to 1. The totals come from
	 * the "paging" object of a refresh reply and stay 0 until one arrives.
	 */
	int platPage = 1;
	int marketPage = 1;
	int platTotalPages;
	int marketTotalPages;
	/**
	 * Rows per plat page, used to keep the list position when a later page is appended.
	 */
	private int platPageSize;
	private int marketPageSize;

	/**
	 * The adapters' items point at these same list objects, so clearing a list here also empties
	 * what its adapter shows.
	 */
	List<Map<String, String>> signList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> platList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> marketList = new ArrayList<Map<String, String>>();

	private TaskListAdapter taskAdapter;
	private TaskListAdapter marketAdapter;
	private SignTaskAdapter signAdapter;
	/**
	 * signItem and platItem are scratch maps that the parsers replace for each row.
	 */
	private Map<String, String> signItem;
	private Map<String, String> platItem;
	/**
	 * Result of a successful claim; handleMessage reads "taskTime" and syncAppConfig reads
	 * "token".
	 */
	private Map<String, String> claimResult;
	/**
	 * Row of the chosen task; a claim result is acted on only while this is non-null.
	 */
	Map<String, String> appInfo = null;
	DownloadService downloadService;
	/**
	 * Both start empty; AppUtils checks them to choose between launching, installing and
	 * downloading.
	 */
	String packageName = "";
	String apkPath = "";

	boolean serviceBound;

	/**
	 * Static and set in registerTaskReceiver, so the static send methods work only after an
	 * instance's onCreate has run.
	 */
	private static LocalBroadcastManager localBroadcastManager;

	ServiceConnection serviceConnection = new HighpriceTaskConnection(this);

	private BroadcastReceiver taskReceiver = new HighpriceTaskReceiver(this);

	String channel = "other";

	/**
	 * Default of 60; each successful claim replaces it with the claim's "taskTime".
	 */
	static int taskTime = 60;

	static void sendStopBroadcast() {
		Intent intent = new Intent("com.zenmedor.broadcast.stop");
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Needs appInfo with "a_package" and claimResult with "token"; if either map or either value
	 * is missing, get(...).trim() throws NullPointerException. Both values are trimmed before they
	 * are stored, and the page index goes back to 1.
	 */
	private void syncAppConfig() {
		BaseApplication.setAuthKey(appInfo.get("a_package")
				.trim());
		BaseApplication.setDeviceToken(claimResult.get("token")
				.trim());
		BaseApplication.setPageIndex(1);
	}

	private void bindListItemClick(ListView listView) {
		listView
				.setOnItemClickListener(new TaskListItemClickListener(this));
	}

	/**
	 * Finds the plat fragment through the pager adapter at position 1, and searches its view for
	 * the list and the empty-state layout, so that view must already exist. The reply is parsed
	 * into platList (replacing it on refresh, appending otherwise) before the list is rebound. For
	 * example, on page 3 with a page size of 10 the list is moved to row 20, where the new page
	 * starts.
	 */
	private void showPlatTasks(String response, boolean refreshList) {
		View platView = ((Fragment) viewPager.getAdapter()
				.instantiateItem(viewPager, 1)).getView();
		PullToRefreshListView platTaskListView = (PullToRefreshListView) (platView
				.findViewById(R.id.listView_plat));
		RelativeLayout noPlatLay = (RelativeLayout) (platView
				.findViewById(R.id.no_platform_lay));
		parsePlatTaskList(response, refreshList);
		platTaskListView.onRefreshComplete();
		// With 3 total pages, pages 1 and 2 allow loading more; page 3 stops it.
		if (platPage >= platTotalPages)
			platTaskListView.setNoMoreData(true);
		else
			platTaskListView.setNoMoreData(false);
		if (platList.size() == 0) {
			noPlatLay.setVisibility(View.VISIBLE);
		} else {
			noPlatLay.setVisibility(View.GONE);
			bindListItemClick(platTaskListView);
			// The plat list has taskAdapter and the market list marketAdapter, so each keeps its
			// own rows.
			taskAdapter.items = platList;
			taskAdapter.notifyDataSetChanged();
			platTaskListView.setAdapter(taskAdapter);
			// 多下一页的时候保留原来的焦点
			platTaskListView.setSelection((platPage - 1)
					* platPageSize);
			platTaskListView
					.setRefreshListener(new HighpriceRefreshListener(
							this));
		}
		loadingLay.setVisibility(View.GONE);
	}

	/**
	 * Same flow as showPlatTasks, for pager position 2 and marketList. For example, marketPage 2
	 * places the list at row 20.
	 */
	private void showMarketTasks(String response, boolean refreshList) {
		View marketView = ((Fragment) viewPager.getAdapter().instantiateItem(
				viewPager, 2)).getView();
		PullToRefreshListView marketListView = (PullToRefreshListView) (marketView
				.findViewById(R.id.listView_market));
		RelativeLayout noMarketLay = (RelativeLayout) (marketView
				.findViewById(R.id.no_market_lay));
		parseMarketTaskList(response, refreshList);
		marketListView.onRefreshComplete();
		if (marketPage >= marketTotalPages)
			marketListView.setNoMoreData(true);
		else
			marketListView.setNoMoreData(false);
		if (marketList.size() == 0) {
			noMarketLay.setVisibility(View.VISIBLE);
		} else {
			noMarketLay.setVisibility(View.GONE);
			marketAdapter.items = marketList;
			marketAdapter.notifyDataSetChanged();
			marketListView.setAdapter(marketAdapter);
			marketListView.setSelection((marketPage - 1) * 20);
			marketListView
					.setRefreshListener(new HighpriceLoadMoreListener(
							this));
			marketListView
					.setOnItemClickListener(new HighpriceItemClickListener(this));
		}
		loadingLay.setVisibility(View.GONE);
	}

	/**
	 * The sign list has no paging: each reply replaces it completely, and no refresh listener is
	 * attached.
	 */
	private void showSignTasks(String response) {
		View signView = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager,
				0)).getView();
		ListView signListView = (ListView) signView
				.findViewById(R.id.listView_sign);
		RelativeLayout noSignLay = (RelativeLayout) signView
				.findViewById(R.id.no_sign_lay);
		signList = parseSignTaskList(response);
		if (signList.size() > 0) {
			noSignLay.setVisibility(View.GONE);
			signAdapter.items = signList;
			signAdapter.notifyDataSetChanged();
			signListView.setAdapter(signAdapter);
			bindListItemClick(signListView);
		} else {
			noSignLay.setVisibility(View.VISIBLE);
		}
		loadingLay.setVisibility(View.GONE);
	}

	/**
	 * On refresh, clears marketList and resets the page to 1; otherwise appends the rows of the
	 * next page. Every key of a row is stored with its value as a string. A JSON error in the
	 * middle of the array keeps the rows added so far and is only printed.
	 */
	private void parseMarketTaskList(String response, boolean refreshList) {
		if (refreshList) {
			marketList.clear();
			marketPage = 1;
		}
		JSONObject object;
		JSONArray jArray;
		try {
			object = new JSONObject(response);
			jArray = object.getJSONArray("taskList");
			for (int i = 0; i < jArray.length(); i++) {

				JSONObject row = jArray.getJSONObject(i);
				@SuppressWarnings("unchecked")
				Iterator<String> it = row.keys();
				marketItem = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next().toString();
					marketItem.put(key, row.getString(key));
				}
				marketList.add(marketItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply is an array of days, each with a "date" and its own "taskList". Only the first
	 * task of each day gets the "date" key. For example, two days with 3 and 2 tasks give 5 rows,
	 * and rows 0 and 3 carry the dates. The method returns signList itself, after clearing and
	 * refilling it.
	 */
	private List<Map<String, String>> parseSignTaskList(String response) {
		signList.clear();
		JSONArray jArray;
		try {
			jArray = new JSONArray(response);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				JSONArray logArray = obj.getJSONArray("taskList");
				for (int j = 0; j < logArray.length(); j++) {
					JSONObject row = logArray.getJSONObject(j);
					@SuppressWarnings("unchecked")
					Iterator<String> it = row.keys();
					signItem = new HashMap<String, String>();
					if (j == 0)
						signItem.put("date", obj.getString("date"));
					while (it.hasNext()) {
						String key = it.next().toString();
						signItem.put(key, row.getString(key));
					}
					signList.add(signItem);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return signList;
	}

	/**
	 * Same rules as parseMarketTaskList, applied to platList and platPage.
	 */
	private void parsePlatTaskList(String response, boolean refreshList) {
		if (refreshList) {
			platList.clear();
			platPage = 1;
		}
		JSONObject object;
		JSONArray jArray;
		try {
			object = new JSONObject(response);
			jArray = object.getJSONArray("taskList");
			for (int i = 0; i < jArray.length(); i++) {

				JSONObject row = jArray.getJSONObject(i);
				@SuppressWarnings("unchecked")
				Iterator<String> it = row.keys();
				platItem = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next().toString();
					platItem.put(key, row.getString(key));
				}
				platList.add(platItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A time of 0 or less sends 180 seconds instead; for example, 60 stays 60 and 0 becomes 180.
	 * localBroadcastManager must already be set.
	 */
	static void sendOpenBroadcast(int time) {
		Intent intent = new Intent("com.zenmedor.broadcast.open");
		if (time > 0) {
			intent.putExtra("time", time);
		} else {
			// default
			intent.putExtra("time", 3 * 60);
		}
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * The tab listeners get indices 0, 1 and 2, matching the pager positions. The cursor is a
	 * third of the screen width, for example 360 px on a 1080 px screen. The loading overlay stays
	 * visible until a show method or an error case hides it.
	 */
	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) this.findViewById(R.id.title_textView);
		titleText.setText(R.string.highprice_task_title);

		signTab = (TextView) findViewById(R.id.tv_hot);
		platTab = (TextView) findViewById(R.id.tv_news);
		marketTab = (TextView) findViewById(R.id.tv_fav);
		signTab.setOnClickListener(new HighpriceTabClickListener(this,
				0));
		platTab.setOnClickListener(new HighpriceTabClickListener(this,
				1));
		marketTab.setOnClickListener(new HighpriceTabClickListener(this, 2));
		selectedTextColor = getResources().getColor(
				R.color.medical_tab_selected_textcolor);
		unselectedTextColor = getResources().getColor(
				R.color.medical_tab_unselected_textcolor);

		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = screenWidth / 3;
		cursor.setLayoutParams(lp);
		loadingLay = (RelativeLayout) findViewById(R.id.task_loading_progress_lay);
		loadingImage = (ImageView) findViewById(R.id.task_loading_progress_imgv);
		startLoadingAnimation(loadingImage);
		loadingLay.setVisibility(View.VISIBLE);
	}

	/**
	 * Both actions are handled by taskReceiver, and onDestroy unregisters it.
	 */
	private void registerTaskReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zenmedor.broadcasttest.SUCCESS");
		intentFilter.addAction("com.zenmedor.broadcasttest.FAIL");
		localBroadcastManager.registerReceiver(taskReceiver, intentFilter);
	}

	/**
	 * The order in which fragments are added sets the positions 0, 1 and 2 that the show methods
	 * look up. An offscreen limit of 2 keeps all three pages alive, so a reply for a tab that is
	 * not visible still finds that tab's view. The "currentIndex" extra is required: a missing
	 * bundle or value throws.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.myViewPager);
		fragments = new ArrayList<Fragment>();

		SignFragment signFragment = new SignFragment();
		PlatFragment platFragment = new PlatFragment();
		MarketFragment marketFragment = new MarketFragment();

		fragments.add(signFragment);
		fragments.add(platFragment);
		fragments.add(marketFragment);
		viewPager.setAdapter(new ShareFragmentAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setOffscreenPageLimit(2);
		Bundle bundle = this.getIntent().getExtras();
		String currentIndex = bundle.getString("currentIndex");
		if (currentIndex.equals("sign")) {
			currentTabIndex = 0;
			viewPager.setCurrentItem(0);
		} else if (currentIndex.equals("plat")) {
			currentTabIndex = 1;
			viewPager.setCurrentItem(1);
		} else if (currentIndex.equals("market")) {
			currentTabIndex = 2;
			viewPager.setCurrentItem(2);
		}
		viewPager
				.setOnPageChangeListener(new HighpriceTabPageListener(this));
	}

	/**
	 * Asks for page 1 of the current tab; the market request also sends the channel read in
	 * onCreate.
	 */
	final void loadCurrentTabData() {
		switch (currentTabIndex) {
		case 0:
			taskManager.checkTasks();
			break;
		case 1:
			taskManager.installTask(1);
			break;
		case 2:
			taskManager.installMarketTask(1, channel, 1);
			break;
		}
	}

	/**
	 * The row's app is already installed or its APK is on disk, so no dialog is shown: the task
	 * is claimed at once, and the 318767107 result opens or installs the app.
	 */
	final void handleInstalledApp() {
		taskManager.receiveTask(null, "plat", appInfo.get("id"));
	}

	/**
	 * A load error on any tab empties all three lists, not only the failing one, and tells their
	 * adapters.
	 */
	private void clearLists() {
		signList.clear();
		platList.clear();
		marketList.clear();
		signAdapter.notifyDataSetChanged();
		taskAdapter.notifyDataSetChanged();
		marketAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 318767105:
			showPlatTasks((String) msg.obj, false);
			break;
		case 318767106:
			Logger.error("HighpriceTaskListActivity", "GET_PLATTASKLIST_ERROR");
			clearLists();
			loadingLay.setVisibility(View.GONE);
			break;
		case 318767107:
			Logger.info("HighpriceTaskListActivity",
					"领取任务--成功");
			claimResult = (Map<String, String>) msg.obj;
			if (appInfo != null && claimResult != null) {
				// Integer.parseInt throws NumberFormatException when "taskTime" is missing or not
				// a number. The same value is also stored through setPageSize.
				taskTime = Integer.parseInt(claimResult.get("taskTime"));
				BaseApplication.setPageSize(taskTime);
				syncAppConfig();
				// Checked in this order: an installed app is opened and the open broadcast carries
				// taskTime; an APK already on disk is installed; otherwise a download starts and
				// its progress views are shown.
				if (AppUtils.isPackageInstalled(this, packageName)) {
					sendOpenBroadcast(taskTime);
					taskManager.launchApp(
							packageName, this);
					executeButton.setVisibility(View.GONE);
					gotoButton.setVisibility(View.VISIBLE);
				} else if (AppUtils.isApkDownloaded(apkPath)) {
					BasicActivity.installApk(apkPath);
					executeButton.setVisibility(View.GONE);
					gotoButton.setVisibility(View.VISIBLE);
				} else {
					startDownloadService(appInfo.get("a_url"), apkPath);
					executeButton.setVisibility(View.GONE);
					downloadHint.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.VISIBLE);
					placeHolderView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 318767108:
			Logger.debug("HighpriceTaskListActivity",
					"领取任务--失败");
			// A failed claim reloads the current tab's first page.
			loadCurrentTabData();
			break;
		case 318767111:
			// Puts the claim values back into BaseApplication, hides the download views, shows the
			// goto button, and reports step 2 with the stored device token.
			syncAppConfig();
			downloadHint.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.GONE);
			placeHolderView.setVisibility(View.GONE);
			gotoButton.setVisibility(View.VISIBLE);
			taskManager.reportTaskStep(BaseApplication.getDeviceToken(), 2);
			break;
		case 318767113:
			showSignTasks((String) msg.obj);
			break;
		case 318767114:
			Logger.error("HighpriceTaskListActivity", "GET_PLATTASKLIST_ERROR");
			clearLists();
			loadingLay.setVisibility(View.GONE);
			break;
		case 318767136:
			showMarketTasks((String) msg.obj, false);
			break;
		case 318767137:
			Logger.error("HighpriceTaskListActivity",
					"GET_MARKETTASKLIST_ERROR");
			clearLists();
			loadingLay.setVisibility(View.GONE);
			break;
		case 318767141:
			String marketTaskInfo = (String) msg.obj;
			break;
		case 318767150:
			// The paging totals are read before showPlatTasks so its no-more-data check uses this
			// reply. If "paging" is missing, the old totals stay and the list is still shown.
			String platTaskList = (String) msg.obj;
			try {
				JSONObject platTaskJson = new JSONObject(platTaskList);
				JSONObject platTaskJsonPaging = platTaskJson
						.getJSONObject("paging");
				platTotalPages = platTaskJsonPaging.getInt("totalpage");
				platPageSize = platTaskJsonPaging.getInt("pagesize");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showPlatTasks(platTaskList, true);
			break;
		case 318767135:
			// Same as the plat case: the market totals are set first, then the list is replaced.
			String marketTaskList = (String) msg.obj;
			try {
				JSONObject marketTaskJson = new JSONObject(marketTaskList);
				JSONObject marketTaskJsonPaging = marketTaskJson
						.getJSONObject("paging");
				marketTotalPages = marketTaskJsonPaging.getInt("totalpage");
				marketPageSize = marketTaskJsonPaging.getInt("pagesize");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showMarketTasks(marketTaskList, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the task detail window from appInfo, so appInfo must be set first. A "task_type" of
	 * "2" shows the sign-in text instead of the income.
	 */
	public void initAppDetailViews(Window view) {
		appIcon = (ImageView) view.findViewById(R.id.app_icon);
		String iconUrl = appInfo.get("a_ico");
		if (iconUrl != null) {
			ImageLoader.displayImage(this, appIcon,
					"http://static.app.example/" + iconUrl);
		}
		appName = (TextView) view.findViewById(R.id.app_name);
		appName.setText(appInfo.get("name"));
		appSize = (TextView) view.findViewById(R.id.app_size);
		appSize.setText(appInfo.get("packageSize") + "MB");
		downloadIncome = (TextView) view.findViewById(R.id.download_income);
		if (appInfo.get("task_type").equals("2")) {
			downloadIncome.setText(getResources().getString(R.string.sign_in));
		} else {
			downloadIncome.setText(getResources().getString(
					R.string.task_income)
					+ appInfo.get("point")
					+ getResources().getString(R.string.current_balance_detail));
		}

		signIncome = (TextView) view.findViewById(R.id.sign_income);
		signIncome.setText(getResources().getString(R.string.sign_income)
				+ appInfo.get("checkPrice")
				+ getResources().getString(R.string.current_balance_detail));

		// The sign income text is always set, then hidden when "checkPrice" is absent or exactly
		// "0.00".
		if (!appInfo.containsKey("checkPrice")) {
			signIncome.setVisibility(View.GONE);
		} else if (appInfo.get("checkPrice").equals("0.00")) {
			signIncome.setVisibility(View.GONE);
		}

		strategyDetail = (TextView) view
				.findViewById(R.id.task_strategy_detail);
		strategyDetail.setText(appInfo.get("mark"));
		mark = appInfo.get("mark");

		dividerView = view.findViewById(R.id.divider_view2);

		executeTaskLay = (LinearLayout) view
				.findViewById(R.id.execute_task_lay);

		executeButton = (Button) view.findViewById(R.id.execute_task);
		gotoButton = (Button) view.findViewById(R.id.goto_task);
		findMoreButton = (Button) view.findViewById(R.id.find_more);
		taskCompleteLay = (RelativeLayout) view
				.findViewById(R.id.task_complete_lay);

		downloadHint = (TextView) view.findViewById(R.id.download_hint_txtv);
		downloadProgress = (ProgressBar) view.findViewById(R.id.download_proBar);
		placeHolderView = view.findViewById(R.id.place_holder_view);

		// The button starts in the state the claim result would give: goto for an installed app or
		// a downloaded APK, execute otherwise.
		if (AppUtils.isPackageInstalled(this, packageName)) {
			executeButton.setVisibility(View.GONE);
			gotoButton.setVisibility(View.VISIBLE);
		} else if (AppUtils.isApkDownloaded(apkPath)) {
			executeButton.setVisibility(View.GONE);
			gotoButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the loading animation on the view passed in; initViews uses it for the loading
	 * overlay image.
	 */
	public void startLoadingAnimation(ImageView refreshBall) {
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.dialog_load_animation);
		refreshBall.startAnimation(operatingAnim);
	}

	/**
	 * The service gets the URL and receives the APK path as its "title" extra.
	 */
	public void startDownloadService(String url, String apkName) {
		Intent startIntent = new Intent(this, DownloadService.class);
		startIntent.putExtra("download_url", url);
		startIntent.putExtra("title", apkName);
		// Binding through the application context ties the binding to the application rather than
		// to this activity, so onDestroy unbinds it by hand. serviceBound records whether
		// bindService succeeded.
		serviceBound = getApplication().bindService(startIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void initLogics() {
		taskManager = (TaskApi) super.getLogic(TaskApi.class);
		profileManager = (ProfileApi) super.getLogic(ProfileApi.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highprice_task_list);
		channel = ChannelUtil.getChannel().trim()
				.toLowerCase();
		initViews();
		initViewPager();
		loadCurrentTabData();
		taskAdapter = new TaskListAdapter(this);
		marketAdapter = new TaskListAdapter(this);
		signAdapter = new SignTaskAdapter(this);
		registerTaskReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterReceiver(taskReceiver);
		// A download still running has its service unbound with the screen.
		if (downloadService != null) {
			getApplication().unbindService(serviceConnection);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whenever the screen returns with the market tab current, page 1 of the market list is
		// requested again.
		if (currentTabIndex == 2) {
			taskManager.installMarketTask(1, channel,
					1);
		}
	}

}
