/*
 * Shows an invite screen and a list of invited friends, with two header tabs switching between
 * them. onResume asks the profile API for the share code and the first friend page. The results
 * come back as messages to handleMessage, which fills in the invite code, draws a QR code from the
 * returned link and parses friend pages into friendList, the list the adapter reads. Tapping the
 * invite area opens either the code-entry dialog or the share dialog, chosen by hasMonster. The
 * share helpers send a saved image to a chosen app through an explicit ACTION_SEND.
 */
package com.zenmedor.shike.ui.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.CommonConstants;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.basic.listview.PullToRefreshListView;
import com.zenmedor.shike.ui.dialog.InputInviteCodeDialog;
import com.zenmedor.shike.ui.dialog.InviteFriendDialog;
import com.zenmedor.shike.utils.ImageFileUtil;
import com.zenmedor.shike.utils.QrCodeUtil;
import com.zenmedor.shike.utils.image.ImageLoader;
import com.zenmedor.shike.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看师弟
 */
public class LookOverFriendActivity extends BasicActivity implements
		View.OnClickListener {
	/** 上传邀请码成功 */
	private static final int MSG_UPDATE_INVITECODE_SUCCESS = 0x90000003;
	/** 上传邀请码失败 */
	private static final int MSG_UPDATE_INVITECODE_ERROR = 0x90000004;
	/** 加载好友列表 */
	private static final int MSG_LOAD_FRIEND_LIST = 0x17000001;
	/** 好友列表显示为空 */
	private static final int MSG_FRIENDLIST_IS_UNDISPLAY = 0x17000002;

	private static final int MSG_LOAD_USER_SHARE_CODE = 0x90000007;
	private static final int MSG_LOAD_USER_SHARE_CODE_ERROR = 0x90000008;
	private static final int MSG_LOAD_FRIENDLIST_DATA = 0x17000003;

	/**
	 * Both API fields are assigned in initLogics, and every request and reload in this class goes
	 * through friendModel.
	 */
	ProfileApi friendModel;
	UploadApi uploadApi;
	/**
	 * currentPage is reset to 1 whenever a fresh list is parsed. totalPages and pageSize come only
	 * from the "paging" object of a MSG_LOAD_FRIENDLIST_DATA response, so until one arrives
	 * pageSize is 0 and the first loadFriendList calls pass 0 as the page size.
	 */
	int currentPage = 1;
	int totalPages;
	int pageSize;

	private PullToRefreshListView friendListView;
	private FriendListAdapter friendAdapter;
	private ScrollView inviteScrollView;
	private LinearLayout friendListScroll;
	private RelativeLayout inviteFriendLayout;
	private Map<String, String> currentItem;
	/**
	 * The adapter holds this same list object (see initViews), so it is cleared and appended in
	 * place; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Map<String, String>> friendList = new ArrayList<Map<String, String>>();
	private TextView inviteCodeText;
	private String inviteUrl = "";
	private TextView shareHintText;
	private WebView webView;
	private TextView incomeTab, dividendTab;
	/**
	 * Maps each package name to an activity class that accepts a plain-text ACTION_SEND; when one
	 * package has several such activities, only the last one put is kept.
	 */
	Map<String, String> shareTargets;
	private ImageView dimensionCodeImage;
	private Bitmap inviteQrBitmap;
	private RelativeLayout inviteLayout;
	/**
	 * String flag: "" at start, and set to "true" only when a friend-list response contains a
	 * "monster" object; onClick compares it to pick a dialog.
	 */
	String hasMonster = "";
	private LinearLayout monsterLayout;

	private TextView monsterNumText;
	private ImageView monsterHeadIcon;

	private TextView monsterNameText;

	private TextView monsterTitleText;

	private TextView monsterTimeText;

	private TextView allIncomeText;

	private TextView apprenticeNumText;

	String inviteImageUrl;

	/**
	 * Points into the app cache directory, named after the last path segment of the invite image
	 * URL.
	 */
	File cacheFile;

	private LinearLayout friendDividendLayout;
	private LinearLayout inviteFriendLay;
	private LinearLayout friendDividendNumLayout;
	private LinearLayout nowGoInviteLayout;

	private LinearLayout backTabLayout;

	// 初始化控件
	private void initViews() {
		webView = (WebView) findViewById(R.id.bg_lv);
		// Fixed article page shown as the tab background, with wide viewport, zoom and JavaScript
		// turned on below.
		webView.loadUrl("http://www.invite-host.example/site/article_detail/id/7");
		WebSettings webSetting = webView.getSettings();
		webSetting.setUseWideViewPort(true);

		webSetting.setSupportZoom(true);
		// 支持javascript
		webSetting.setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoadUrlWebViewClient(this));
		inviteScrollView = (ScrollView) findViewById(R.id.scroll_invite_sc);
		friendListScroll = (LinearLayout) findViewById(R.id.scroll_friendlist_sc);
		friendListView = (PullToRefreshListView) findViewById(R.id.friend_dividend_lv);

		// 为ListView填充adapter
		friendAdapter = new FriendListAdapter(this);
		// Because the adapter shares friendList, parseFriendPage only has to call
		// notifyDataSetChanged after changing the list.
		friendAdapter.items = friendList;
		friendListView.setAdapter(friendAdapter);

		// 初始化标题按钮
		incomeTab = (TextView) findViewById(R.id.task_income_tab);
		dividendTab = (TextView) findViewById(R.id.friend_dividend_tab);
		incomeTab.setOnClickListener(this);
		dividendTab.setOnClickListener(this);

		// 初始化收入说明内容
		inviteLayout = (RelativeLayout) findViewById(R.id.invite_rv);
		inviteFriendLayout = (RelativeLayout) findViewById(R.id.invite_friend_rl);
		inviteFriendLayout.setOnClickListener(this);
		shareTargets = new HashMap<String, String>();
		// The empty map created on the line above is immediately replaced by this result.
		shareTargets = queryShareTargets();
		inviteCodeText = (TextView) findViewById(R.id.invite_friend_code_txt);

		// With no profile, the code text keeps its layout default until a share-code response sets
		// it.
		if (BaseApplication.getProfile() != null) {
			inviteCodeText.setText(getResources().getString(R.string.invite_code) + BaseApplication.getProfile().getInviteCode());
		}
		monsterLayout = (LinearLayout) findViewById(R.id.monsterLy);
		monsterNumText = (TextView) findViewById(R.id.monster_num_txt);
		monsterHeadIcon = (ImageView) findViewById(R.id.monster_head_icon);
		monsterNameText = (TextView) findViewById(R.id.monster_name_txt);
		monsterTitleText = (TextView) findViewById(R.id.monster_title_txt);
		monsterTimeText = (TextView) findViewById(R.id.monster_time_txt);
		allIncomeText = (TextView) findViewById(R.id.all_income_txt);
		apprenticeNumText = (TextView) findViewById(R.id.apprentice_num_txt);
		friendDividendLayout = (LinearLayout) findViewById(R.id.friend_dividend_layout);
		inviteFriendLay = (LinearLayout) findViewById(R.id.invite_friend_lay);
		friendDividendNumLayout = (LinearLayout) findViewById(R.id.friend_dividend_num_layout);
		nowGoInviteLayout = (LinearLayout) findViewById(R.id.now_go_invite_lay);
		nowGoInviteLayout.setOnClickListener(this);

		dimensionCodeImage = (ImageView) findViewById(R.id.dimension_code_imgv);
	}

	@Override
	protected void handleMessage(Message msg) {
		// Every JSON case parses msg.obj as a string; on a JSONException the trace is printed and
		// the remaining steps of that case are skipped, so the views keep their earlier state.
		switch (msg.what) {
		case MSG_UPDATE_INVITECODE_SUCCESS:
			Toast.makeText(LookOverFriendActivity.this, getResources().getString(R.string.update_invite_success), Toast.LENGTH_SHORT).show();
			// A successful code upload reloads the share code and the first friend page, then
			// refreshes the user center.
			loadFriendData();
			friendModel.loadUserCenter();
			break;
		case MSG_UPDATE_INVITECODE_ERROR:
			Toast.makeText(LookOverFriendActivity.this, getResources().getString(R.string.update_invite_error), Toast.LENGTH_SHORT).show();
			break;
		case MSG_LOAD_FRIEND_LIST:
			try {
				JSONObject aJson = new JSONObject((String) msg.obj);

				String friendsData = aJson.getString("fans");

				// Passing false appends this page to the current items and keeps currentPage as it
				// is.
				parseFriendPage(friendsData, false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case MSG_FRIENDLIST_IS_UNDISPLAY:
			friendDividendNumLayout.setVisibility(View.GONE);
			break;
		case MSG_LOAD_USER_SHARE_CODE:
			try {
				JSONObject respObj = new JSONObject((String) msg.obj);
				String code = respObj.getString("code");
				String inviteUrlString = respObj.getString("url");
				String baseImgString = respObj.getString("baseImg");
				inviteUrl = inviteUrlString;
				// The relative "baseImg" path is joined to the host; for "img/a.png", getFileName
				// later yields "a.png" for the cache file.
				inviteImageUrl = "http://www.invite-host.example/"+baseImgString;
				inviteCodeText.setText(getResources().getString(R.string.invite_code) + code);

				// 用邀请链接生成二维码
				inviteQrBitmap = QrCodeUtil.createQrCode(inviteUrl, dimensionCodeImage.getWidth(), dimensionCodeImage.getHeight());
				// The QR bitmap is sized from the image view's current width and height, saved
				// under "code", and then the invite image download is started.
				dimensionCodeImage.setImageBitmap(inviteQrBitmap);
				ImageFileUtil.saveBitmap(LookOverFriendActivity.this, inviteQrBitmap, "code");
				cacheInviteImage(inviteQrBitmap,inviteImageUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case MSG_LOAD_USER_SHARE_CODE_ERROR:
			// When no share code can be loaded, a bundled drawable is shown as the background
			// instead.
			dimensionCodeImage.setBackgroundResource(R.drawable.inivite_two_dimension_code);
			break;

		case MSG_LOAD_FRIENDLIST_DATA:
			try {
				JSONObject aJson = new JSONObject((String) msg.obj);
				// "level1Count" is read as a string and parsed again as a nested object whose
				// "count" is shown with a people suffix.
				JSONObject report = new JSONObject(aJson.getString("level1Count"));
				String countString = report.getString("count");
				apprenticeNumText.setText(countString + getResources().getString(R.string.people));
				if (aJson.has("monster")) {
					JSONObject monsterData = new JSONObject(aJson.getString("monster"));
					hasMonster = "true";
					monsterLayout.setVisibility(View.VISIBLE);
					monsterNumText.setText(getResources().getString(R.string.one_people));
					// getString returns "null" for a JSON null too, so in either case no image is
					// loaded and the view keeps its default.
					if (!monsterData.getString("head_ico").equals("null")) {
						ImageLoader.displayImage(LookOverFriendActivity.this, monsterHeadIcon, monsterData.getString("head_ico"));
					}

					monsterNameText.setText(monsterData.getString("nickname"));
					monsterTitleText.setText(getResources().getString(R.string.master));
					monsterTimeText.setText(monsterData.getString("invite_time"));
				}
				String friendsData = aJson.getString("fans");
				// Paging is read before parsing so that updateFriendList sees the new totalPages
				// and pageSize when deciding on more data and scroll position.
				JSONObject pages = new JSONObject(friendsData).getJSONObject("paging");
				totalPages = pages.getInt("totalpage");
				pageSize = pages.getInt("pagesize");

				parseFriendPage(friendsData, true);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		}

	}

	@Override
	protected void initLogics() {
		super.initLogics();
		friendModel = (ProfileApi) super.getLogic(ProfileApi.class);
		uploadApi = (UploadApi) super.getLogic(UploadApi.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_friend_rl:
			// A user whose "monster" entry was found gets the share dialog; anyone else is asked
			// to enter an invite code.
			if(hasMonster.equals("true")){
			showShareDialog();
			}else {
				showInviteDialog();
			}
			break;
		case R.id.backTab:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.task_income_tab:
			// 99 selects the invite tab and 100 the friend tab, as handled in switchTab.
			switchTab(99);
			inviteScrollView.setVisibility(View.VISIBLE);
			friendListScroll.setVisibility(View.GONE);
			break;
		case R.id.friend_dividend_tab:
			switchTab(100);
			// Opening the friend tab always requests page 1 with the last known page size.
			friendModel.loadFriendList(BaseApplication.getCurrentUserId(), 1, pageSize);
			inviteScrollView.setVisibility(View.GONE);
			friendListScroll.setVisibility(View.VISIBLE);
			break;
		case R.id.now_go_invite_lay:
			// A user who already has a master goes back to the invite tab instead of getting the
			// code dialog.
			if (hasMonster.equals("true")) {
				switchTab(99);
				inviteScrollView.setVisibility(View.VISIBLE);
				friendListScroll.setVisibility(View.GONE);
			} else {
				showInviteDialog();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_look_over_friend);
		initViews();
		// Either the "NoTaHost" or the "open" extra shows the back bar; "open" also opens the code
		// dialog at once. Every path starts on tab 99.
		if (getIntent().getStringExtra("NoTaHost") != null) {
			backTabLayout = (LinearLayout) findViewById(R.id.backTab);
			backTabLayout.setVisibility(View.VISIBLE);
			backTabLayout.setOnClickListener(this);
			switchTab(99);
		} else {

			if (getIntent().getStringExtra("open") != null) {
				backTabLayout = (LinearLayout) findViewById(R.id.backTab);
				backTabLayout.setVisibility(View.VISIBLE);
				backTabLayout.setOnClickListener(this);
				showInviteDialog();
				switchTab(99);
			} else {
				switchTab(99);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the code and the list when the user returns from
		// sharing or dialogs.
		loadFriendData();
	}

	// 加载邀请码和好友列表数据
	private void loadFriendData() {
		// Without a profile nothing is requested, so the screen keeps whatever it already shows.
		if (BaseApplication.getProfile() != null) {
			friendModel.loadShareCode(1);
			friendModel.loadFriendList(BaseApplication.getCurrentUserId(), 1, pageSize);
		}

	}

	private void showInviteDialog() {

		InputInviteCodeDialog dialog = new InputInviteCodeDialog(this);
		// Each listener receives both the activity and the dialog, so it can act on the screen and
		// close the dialog.
		dialog.setPositiveListener(new SubmitInviteCodeListener(this, dialog));
		dialog.setRandomListener(new ClearInviteCodeListener(this, dialog));
		dialog.setCancelListener(new CancelDialogListener(this, dialog));
		dialog.show();
	}

	private void showShareDialog() {

		InviteFriendDialog dialog = new InviteFriendDialog(this);
		// The hint view is looked up in the dialog's window after the dialog is constructed and
		// before it is shown.
		shareHintText = (TextView) dialog.getWindow().findViewById(R.id.invite_friend_hint_txtv);
		dialog.setCopyListener(new CopyLookOverInviteCodeListener(this));
		dialog.setWxListener(new ShareToWechatListener(this));
		dialog.setPyqListener(new ShareToMomentsListener(this));
		dialog.setQqListener(new ShareToQqListener(this));
		dialog.setWeiboListener(new ShareToWeiboListener(this));
		dialog.setCancelListener(new DismissLookOverDialogListener(this, dialog));
		dialog.show();
	}

	public void resetTabColors() {
		// Both tabs are first painted white on their base drawables, so switchTab only has to
		// highlight one.
		incomeTab.setTextColor(Color.parseColor("#ffffff"));
		incomeTab.setBackgroundResource(R.drawable.income_detail_tab1_checked);
		dividendTab.setTextColor(Color.parseColor("#ffffff"));
		dividendTab.setBackgroundResource(R.drawable.income_detail_tab2_checked);
	}

	/**
	 * 切换头Tab
	 */
	public void switchTab(int position) {
		resetTabColors();
		// Any position other than 99 or 100 leaves both tabs reset and inviteLayout unchanged.
		switch (position) {
		case 99:
			inviteLayout.setVisibility(View.VISIBLE);
			incomeTab.setTextColor(Color.parseColor("#ff3d5d"));
			incomeTab.setBackgroundResource(R.drawable.income_detail_tab1_unchecked);
			break;
		case 100:
			inviteLayout.setVisibility(View.GONE);
			dividendTab.setTextColor(Color.parseColor("#ff3d5d"));
			dividendTab.setBackgroundResource(R.drawable.income_detail_tab2_unchecked);
			break;

		default:
			break;
		}
	}

	private Map<String, String> queryShareTargets() {
		// Each matching activity contributes its package as key and its class name as value.
		List<ResolveInfo> resInfoList = queryShareActivities(LookOverFriendActivity.this);
		Map<String, String> targetInfo = new HashMap<String, String>();
		for (int i = 0; i < resInfoList.size(); i++) {
			ResolveInfo resInfo = resInfoList.get(i);
			String packageName = resInfo.activityInfo.packageName;
			String className = resInfo.activityInfo.name;
			targetInfo.put(packageName, className);
		}
		return targetInfo;
	}

	public void shareToWeixin(String aPackageName, String aClassName) {
		Logger.debug("LookOverFriendActivity", "weixinweixin");
		String sdcardPath = CommonConstants.savePath;
		// Both share methods send the same file, CommonConstants.savePath +
		// "pic/invite_code_img.jpg"; if it is missing, nothing happens.
		String path = sdcardPath + "pic" + "/" + "invite_code_img.jpg";
		File file = new File(path);
		if (file.exists()) {

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setComponent(new ComponentName(aPackageName, aClassName));
			sendIntent.setType("text/plain");
			sendIntent.setType("image/*");
			sendIntent.setAction("android.intent.action.SEND");
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(sendIntent);
		}

	}

	public void shareToComponent(String aPackageName, String aClassName) {
		String sdcardPath = CommonConstants.savePath;
		String path = sdcardPath + "pic" + "/" + "invite_code_img.jpg";
		File file = new File(path);
		if (file.exists()) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setComponent(new ComponentName(aPackageName, aClassName));
			sendIntent.setType("text/plain");
			sendIntent.setType("image/*");
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(sendIntent);
		}

	}

	public List<ResolveInfo> queryShareActivities(Context aContext) {
		List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
		// Matches activities for ACTION_SEND in the default category with type "text/plain",
		// queried with no flags.
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		return aContext.getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * With isNewFriendList true, the list is cleared and currentPage reset before items are added.
	 * Each friend object is flattened into a string map, and nested values are stored as their
	 * JSON text. A parse error stops the loop, keeps the items already added and still runs
	 * updateFriendList.
	 */
	private void parseFriendPage(String friendsData, boolean isNewFriendList) {
		if (isNewFriendList) {
			friendList.clear();
			currentPage = 1;
		}

		try {
			JSONArray friendArray = new JSONObject(friendsData).getJSONArray("lsit");
			for (int i = 0; i < friendArray.length(); i++) {
				JSONObject certainFriend = friendArray.getJSONObject(i);
				Iterator keys = certainFriend.keys();
				// A new map is made for each friend, so list entries never share one map even
				// though the currentItem field is reused.
				currentItem = new HashMap<String, String>();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					String value = certainFriend.getString(key);
					currentItem.put(key, value);

				}
				friendList.add(currentItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateFriendList();
	}

	private void updateFriendList() {

		friendListView.onRefreshComplete();
		// With totalPages 3, currentPage 1 still allows loading more, while currentPage 3 does
		// not; before any paging arrives, totalPages is 0 and loading more is turned off.
		if (currentPage >= totalPages) {
			friendListView.setNoMoreData(true);
		} else {
			friendListView.setNoMoreData(false);
		}

		// An empty list leaves friendDividendLayout as it was and attaches no refresh listener.
		if (friendList.size() != 0) {
			friendDividendLayout.setVisibility(View.VISIBLE);
			friendAdapter.notifyDataSetChanged();
			// Scrolls to the first row of the current page; currentPage 2 with pageSize 10 gives
			// position 10.
			friendListView.setSelection((currentPage - 1) * pageSize);
			friendListView.setRefreshListener(new LoadMoreListener(this));
		}
	}

	private void saveImageAsync(final Bitmap bm, final String url) {
		// Starts a DownloadInviteImageThread with this activity and the image URL.
		new DownloadInviteImageThread(this, url).start();
	}

	// 保存图片到本地空间cache
	private void cacheInviteImage(Bitmap bm, String url) {
		// cacheFile is assigned before the download thread starts.
		cacheFile = new File(getCacheDir(), getFileName(url));

		saveImageAsync(bm, url);
	}

	public String getFileName(String path) {
		int separatorIndex = path.lastIndexOf("/");
		// Returns the text after the last slash: "a/b/c.jpg" gives "c.jpg", a path with no slash
		// is returned whole, and a trailing slash gives "".
		return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1, path.length());
	}

}
