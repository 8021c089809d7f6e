/*
 * Launch screen that checks the device before the app continues. Network, SIM card and root status
 * decide whether a warning dialog or the alternate layout is shown. A full pass triggers a login
 * when the stored cookie, token or profile is missing. Results come back through handleMessage:
 * one code builds the three-page guide with indicator dots on first launch or otherwise posts a
 * delayed runnable, and the other code shows the network dialog.
 */
package com.zenmedor.shike.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.model.AccountModel;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.dialog.NetworkFailDialog;
import com.zenmedor.shike.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class StartPageeActivity extends BasicActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Read from FIRST with a default of true, so a fresh install shows the guide; this class never
	 * writes FIRST.
	 */
	Boolean firstLaunch;
	SharedPreferences prefs;
	private List<View> pageViews;
	private final String tag = "StartPageeActivity";
	private ViewPager guideViewPager;
	/**
	 * indicator ends up holding only the last dot created. indicators is sized to the page count
	 * in initIndicators and must exist before onPageSelected runs.
	 */
	private ImageView indicator, indicators[];
	private LinearLayout startLayout, rootLayout;
	private int[] pageImages;
	private ViewGroup pointContainer;

	/**
	 * 环境检查不通过时的弹出框
	 * @param type 弹框类型
	 */
	private void showEnvDialog(String type) {
		final NetworkFailDialog netFailDialog = new NetworkFailDialog(this);
		TextView msgTxtv = (TextView) netFailDialog.findViewById(R.id.net_fail_msg);
		Button okBtn = (Button) netFailDialog.findViewById(R.id.netFailOKBtn);
		// Only "root" and "simulator" replace the message and hide the OK button. Any other type,
		// such as "noNet", keeps the layout's text and both buttons.
		if (type.equals("root")) {
			okBtn.setVisibility(View.GONE);
			msgTxtv.setText("请使用未被ROOT过的手机！");
		}
		if (type.equals("simulator")){
			okBtn.setVisibility(View.GONE);
			msgTxtv.setText("请使用真机打开应用！");
		}
		netFailDialog.setOkListener(new ConfirmClickListener(this,netFailDialog));
		netFailDialog.setCancelListener(new ExitClickListener(this,netFailDialog));
		netFailDialog.show();
	}

	private void bindViews() {
		startLayout = (LinearLayout) findViewById(R.id.startly);
		rootLayout = (LinearLayout) findViewById(R.id.isrootly);

	}

	/**
	 * 检查网络、SIM卡和ROOT状态
	 */
	final void checkEnvironment() {
		// Without a network, the dialog appears at once and the SIM and root checks are skipped.
		// The SIM test comes before the root test. Either failure stores PASSCHECK false and swaps
		// startLayout for rootLayout, and a root failure also shows the dialog.
		if (this.isNetworkAvailable(this)) {
			if (!AppUtils.hasSimCard(this)) {
				prefs.edit().putBoolean("PASSCHECK", false).commit();
				startLayout.setVisibility(View.GONE);
				rootLayout.setVisibility(View.VISIBLE);
				Toast.makeText(this, "请使用插有SIM卡的手机！！！", Toast.LENGTH_LONG).show();
			} else if (AppUtils.isDeviceRooted()) {
				prefs.edit().putBoolean("PASSCHECK", false).commit();
				startLayout.setVisibility(View.GONE);
				rootLayout.setVisibility(View.VISIBLE);
				showEnvDialog("root");
			} else {
				prefs.edit().putBoolean("PASSCHECK", true).commit();
				// When cookie, token and profile are all present, this branch does nothing
				// further.
				if (BaseApplication.getCookie().equals("") || BaseApplication.getToken().equals("") || BaseApplication.getProfile() == null) {
					login();
				}
			}

		} else {
			showEnvDialog("noNet");
		}

	}

	/**
	 * 初始化页面指示点
	 */
	private void initIndicators() {
		pointContainer = (ViewGroup) findViewById(R.id.guide_ll_point);
		// Creates one dot per page, each 20 by 20 pixels with 30 pixels of side padding. The first
		// dot starts focused to match the pager's initial page 0.
		indicators = new ImageView[pageViews.size()];
		int n = pageViews.size();
		for (int i = 0; i < n; i++) {
			indicator = new ImageView(this);
			indicator.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			indicator.setPadding(30, 0, 30, 0);
			indicators[i] = indicator;
			if (i == 0) {
				indicator.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicator.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			pointContainer.addView(indicators[i]);
		}
	}

	private void initGuidePages() {
		guideViewPager = (ViewPager) findViewById(R.id.guide_vp);
		pageImages = new int[] { R.drawable.page1, R.drawable.page2, R.drawable.page3 };
		pageViews = new ArrayList<View>();
		ImageView imageView;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Each drawable becomes the background of a full-size ImageView, so pageViews matches
		// pageImages in length and order.
		for (int i : pageImages) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setBackgroundResource(i);
			pageViews.add(imageView);
		}
		guideViewPager.setAdapter(new ViewPagerAdapter(pageViews));
		guideViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * 页面选中时候的触发事件
	 */
	@Override
	public void onPageSelected(int position) {
		// Uses pageImages.length as the dot count, which equals indicators.length because both
		// come from the same drawables. Example: selecting page 2 marks dot 2 focused and dots 0
		// and 1 unfocused.
		int n = pageImages.length;
		for (int i = 0; i < n; i++) {
			indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
			if (position != i) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The first code builds the guide on first launch; otherwise it runs StartMainTabRunnable
		// after 1000 ms. The second code is also what login sends when no saved account exists.
		case 268435457: {
			if (firstLaunch) {
				initGuidePages();
				initIndicators();
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new StartMainTabRunnable(this), 1000);
			}
		}
			break;
		case 268435458:
			showEnvDialog("noNet");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging on the last page opens DisclaimerActivity and finishes this activity, so Back
		// does not return to the guide.
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			if (guideViewPager.getCurrentItem() == pageViews.size() - 1) {
				Intent intent = new Intent();
				intent.setClass(this, DisclaimerActivity.class);
				startActivity(intent);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	public boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks only whether active network info exists, not its connection state. A null
			// context or no active network returns false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Logs in with the latest saved account; with none saved it fails like a failed login.
	 */
	private void login() {
		AccountApi accountApi = (AccountApi) getLogic(AccountApi.class);
		AccountModel account = accountApi.getAccount();
		if (account == null) {
			sendMessage(268435458);
		} else {
			accountApi.login(account.getAccount(), account.getPassWord());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_third);
		// The same file holds both FIRST and PASSCHECK.
		prefs = this.getSharedPreferences("isFirst", MODE_PRIVATE);
		firstLaunch = prefs.getBoolean("FIRST", true);
		bindViews();
		// bindViews must run first, because checkEnvironment toggles startLayout and rootLayout.
		checkEnvironment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
