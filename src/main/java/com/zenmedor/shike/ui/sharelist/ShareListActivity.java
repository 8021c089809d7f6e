/*
 * Shows shared posts in four ViewPager tabs: three feeds requested with type "1", "2" and "3", and
 * a fourth loaded with loadMyShows. updateTabColors marks the current tab and asks TaskApi for its
 * first page. handleMessage receives the replies, parseShareList turns each showList entry into a
 * string map in the single shareItems list, and refreshCurrentList binds that list through the one
 * ShaidanAdapter to the current tab's PullToRefreshListView. All tabs share shareItems,
 * currentPage, totalPages and pageSize, so only the tab selected when a reply arrives is
 * refreshed. The right-hand button fetches per-type allowances and opens a dialog for choosing a
 * type to post.
 */
package com.zenmedor.shike.ui.sharelist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.basic.listview.PullToRefreshListView;
import com.zenmedor.shike.ui.dialog.ShareInfoDialog;
import com.zenmedor.shike.ui.task.fragment.ShareFragmentAdapter;
import com.zenmedor.shike.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListActivity extends BasicActivity implements View.OnClickListener
{

	ViewPager viewPager;
	TextView tabTitle1,tabTitle2,tabTitle3,tabTitle4;
	private ArrayList<Fragment> fragments;

	/**
	 * Read by updateTabColors and refreshCurrentList to pick the request and the list. Their cases
	 * cover 0 to 3, and any other value does nothing.
	 */
	int currentTab;
	ImageView cursorImage;
	int screenWidth;
	TaskApi shareListModel;
	int totalPages;
	/**
	 * The 1-based page last loaded; a full reload resets it to 1.
	 */
	int currentPage = 1;
	int selectedColor = -1;
	int unselectedColor = -1;
	private ShaidanAdapter listAdapter;
	List<Map<String, String>> shareItems = new ArrayList<Map<String,String>>();
	private Map<String, String> itemMap;
	
	RelativeLayout loadingLayout;
	private int pageSize;
	private LinearLayout thirdLayout;
	/**
	 * Per-type allowances from the show config reply. A value of 0 greys that type out in the
	 * dialog.
	 */
	int tixianCanShow,friendCanShow,noteCanShow;
	private ImageView rightImage;
	private TextView thirdText;
	private ImageView loadingImage;
	private ProfileApi uploadModel;

	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			// First-page reply: paging.totalpage and paging.pagesize replace totalPages and
			// pageSize, then the list is rebuilt from scratch. If paging is missing, the old
			// values stay and the list is still rebuilt.
			case 49:
				String sharelistStr = (String) msg.obj;
				try
				{
					JSONObject obj = new JSONObject(sharelistStr);
					JSONObject paging = obj.getJSONObject("paging");
					totalPages = paging.getInt("totalpage");
					pageSize = paging.getInt("pagesize");
				} 
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}

				onShareListLoaded(sharelistStr, true);
				break;
			// Handled exactly like the case above.
			case 50:
				String myshowListStr = (String) msg.obj;
				try
				{
					JSONObject obj = new JSONObject(myshowListStr);
					JSONObject paging = obj.getJSONObject("paging");
					totalPages = paging.getInt("totalpage");
					pageSize = paging.getInt("pagesize");
				} 
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				onShareListLoaded(myshowListStr, true);
				break;
			// Appends to shareItems without clearing; currentPage, totalPages and pageSize are not
			// changed here.
			case 318767123:
				onShareListLoaded((String) msg.obj, false);
				break;
			case 318767124:
				// On failure only the spinner is hidden; the list and its pull-to-refresh state
				// are left as they were.
				Logger.error("ShareListActivity", "GET_SHARE_LIST_INFO_FAIL");
				loadingLayout.setVisibility(View.GONE);
				break;
			case 318767146:
				onShareListLoaded((String) msg.obj, false);
				break;
			case -1879048187:
				JSONObject jsonObj = null;
				try
				{
					// Expects showConf to hold at least three entries, read in the order
					// tixianCanShow, friendCanShow, noteCanShow. Fewer entries or a missing
					// canShowNum throws a JSONException, which is caught, and then the dialog is
					// not shown.
					jsonObj = new JSONObject((String) msg.obj);
					JSONArray confList=jsonObj.getJSONArray("showConf");
					tixianCanShow = Integer.parseInt(confList.getJSONObject(0).getString("canShowNum"));
					friendCanShow = Integer.parseInt(confList.getJSONObject(1).getString("canShowNum"));
					noteCanShow = Integer.parseInt(confList.getJSONObject(2).getString("canShowNum"));
					showShareTypeDialog();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
				
			case 318767125:
				// Reloads the first page of the current tab.
				updateTabColors();
				break;
			default:
				break;
		}
	}

	/**
	 * 将图片上传加载按钮和选择图片上传按钮转化动画
	 * @param shareImgv
	 */
	public void playLoadingAnimation(ImageView shareImgv)
	{
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_load_animation);
		shareImgv.startAnimation(operatingAnim);
	}
	
	
	/**
	 * Rebuilds or extends the list, then hides the spinner. The spinner is hidden even if parsing
	 * failed.
	 */
	private void onShareListLoaded(String shareListString, boolean isRefresh)
	{
		parseShareList(shareListString, isRefresh);
		loadingLayout.setVisibility(View.GONE);
	}

	private void parseShareList(String shareListString, boolean isRefresh)
	{
		if (isRefresh)
		{
			// A refresh starts over at page 1 with an empty list, so later appends count from
			// there.
			currentPage = 1;
			shareItems.clear();
		}
		
		try
		{
			JSONObject jsonObject = new JSONObject(shareListString);
			JSONArray showListArray = jsonObject.getJSONArray("showList");
			for (int i = 0; i < showListArray.length(); i ++)
			{
				jsonObject = showListArray.getJSONObject(i);
				
				// Every key of a post is copied as a string into its own new map, so no map is
				// shared between rows.
				Iterator<String> keyList = jsonObject.keys();
				itemMap = new HashMap<String, String>();
				while (keyList.hasNext())
				{
					final String key = keyList.next();
					// For imgList only the first image's img value is kept. An empty array is
					// stored as its text form "[]".
					if (key.equals("imgList"))
					{
						JSONArray imgListAry = jsonObject.getJSONArray(key);
						if (imgListAry.length() != 0)
						{
							JSONObject imgListJsonobject = imgListAry.getJSONObject(0);
							final String imgListValue = imgListJsonobject.getString("img");
							itemMap.put(key, imgListValue);
						}
						else
						{
							final String value = jsonObject.getString(key);
							itemMap.put(key, value);
						}
					}
					else
					{
						final String value = jsonObject.getString(key);
						itemMap.put(key, value);
					}
				}
				shareItems.add(itemMap);  //把单个数据放入集合中，最终就相当于number[{key：value}，{key：value}......]
				// The adapter is pointed at shareItems and told to redraw after every row, with
				// the type label hidden. An empty showList leaves the adapter untouched in this
				// call.
				listAdapter.items = shareItems;
				listAdapter.showTypeLabel = false;
				listAdapter.notifyDataSetChanged();
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Runs even after a JSON error, so rows parsed before the error are still shown and the
		// pull-to-refresh is completed.
		refreshCurrentList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share_list_home);
		
		// The views and cursor are set up, and listAdapter is created, before updateTabColors
		// sends the first request. That way the reply finds both the adapter and the tab views in
		// place.
		initViews();
		initCursor();
		
		listAdapter = new ShaidanAdapter(ShareListActivity.this);
		updateTabColors();
	}

	@Override
	protected void initLogics()
	{
		shareListModel = (TaskApi) super.getLogic(TaskApi.class);
		uploadModel = (ProfileApi) super.getLogic(ProfileApi.class);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initViews()
	{
		 /*第三个按钮*/ 
        thirdLayout = (LinearLayout)findViewById(R.id.balance_third_lin);
        thirdLayout.setVisibility(View.VISIBLE);
        thirdLayout.setOnClickListener(this);
        thirdText = (TextView)findViewById(R.id.balance_third);
        thirdText.setText(getResources().getString(R.string.share_rule));
        //晒单按钮
        rightImage = (ImageView)findViewById(R.id.right_btn);
        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.sharemine));
        rightImage.setOnClickListener(this);
        
		viewPager = (ViewPager) findViewById(R.id.myViewPager);
		fragments = new ArrayList<Fragment>();
		// Tabs 0 and 1 use two separate ShareListFirstFragment instances, tab 2
		// ShareListThirdFragment and tab 3 ShareListSecondFragment. Each refresh method looks up
		// list_share_put and no_sign_lay in the fragment's view.
		ShareListFirstFragment fragment1 = new ShareListFirstFragment();
		ShareListFirstFragment fragment2 = new ShareListFirstFragment();
		ShareListThirdFragment fragment3 = new ShareListThirdFragment();
		ShareListSecondFragment fragment4 = new ShareListSecondFragment();
		
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		
		viewPager.setAdapter(new ShareFragmentAdapter(getSupportFragmentManager(), fragments));
		// A limit of 3 with four pages keeps every page alive whichever one is shown, so the
		// refresh methods can reach any tab's view.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		
		tabTitle1 = (TextView) findViewById(R.id.tb_share_txt1);
		tabTitle2 = (TextView) findViewById(R.id.tb_share_txt2);
		tabTitle3 = (TextView) findViewById(R.id.tb_share_txt3);
		tabTitle4 = (TextView) findViewById(R.id.tb_share_txt4);
		
		// Each title's click listener gets its tab index, 0 to 3, matching the page order added
		// above.
		tabTitle1.setOnClickListener(new TabClickListener(this, 0));
		tabTitle2.setOnClickListener(new TabClickListener(this, 1));
		tabTitle3.setOnClickListener(new TabClickListener(this, 2));
		tabTitle4.setOnClickListener(new TabClickListener(this, 3));
		
		selectedColor = getResources().getColor(R.color.medical_tab_selected_textcolor);
		unselectedColor = getResources().getColor(R.color.medical_tab_unselected_textcolor);
		loadingLayout = (RelativeLayout) findViewById(R.id.shareList_loading_progress_lay);
		loadingImage = (ImageView) findViewById(R.id.shareList_loading_progress_imgv);
		playLoadingAnimation(loadingImage);
	}

	private void initCursor()
	{
		cursorImage = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		// The cursor is one tab wide: a 1080-pixel screen gives 270. The cast needs the cursor's
		// parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorImage.getLayoutParams();
		params.width = screenWidth / 4;
		cursorImage.setLayoutParams(params);
	}

	/**
	 * Sets the current tab's title to the selected colour and, when a user id is set, requests
	 * page 1 for it. Tabs 0 to 2 use loadShowList with types "1" to "3", and tab 3 uses
	 * loadMyShows. Needs shareListModel from initLogics.
	 */
	final void updateTabColors()
	{
		switch (currentTab)
		{
			case 0:
				tabTitle1.setTextColor(selectedColor);
				if (!BaseApplication.getCurrentUserId().equals(""))
				{
					shareListModel.loadShowList(BaseApplication.getCurrentUserId(), "1", 1);
				}
				break;
			case 1:
				tabTitle2.setTextColor(selectedColor);
				if (!BaseApplication.getCurrentUserId().equals(""))
				{
					shareListModel.loadShowList(BaseApplication.getCurrentUserId(), "2", 1);
				}
				break;
			case 2:
				tabTitle3.setTextColor(selectedColor);
				if (!BaseApplication.getCurrentUserId().equals(""))
				{
					shareListModel.loadShowList(BaseApplication.getCurrentUserId(), "3", 1);
				}
				break;
			case 3:
				tabTitle4.setTextColor(selectedColor);
				if (!BaseApplication.getCurrentUserId().equals(""))
				{
					shareListModel.loadMyShows(BaseApplication.getCurrentUserId(), 1);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Binds the parsed rows to the current tab's list; the other tabs are not touched.
	 */
	private void refreshCurrentList()
	{
		switch (currentTab)
		{
			case 0:
				refreshPutList();
				break;
			case 1:
				refreshFriendList();
				break;
			case 2:
				refreshNoteList();
				break;
			case 3:
				refreshMyList();
				break;
			default:
				break;
		}
	}
	//提现单数布局
	private void refreshPutList()
	{
		View view = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).getView();
		PullToRefreshListView putListView = (PullToRefreshListView) view.findViewById(R.id.list_share_put);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_sign_lay);//没有晒单的界面布局
		// Ends any pull-to-refresh in progress before the paging state is applied.
		putListView.onRefreshComplete();
		
		// There are no more pages once currentPage reaches totalPages: page 2 of 2 turns loading
		// more off, while page 1 of 2 leaves it on.
		if (currentPage >= totalPages )
		{
			putListView.setNoMoreData(true);
		}
		else
		{
			putListView.setNoMoreData(false);
		}
		
		// An empty result shows the no-posts layout, and the adapter and refresh listener are then
		// not set on this list.
		if (shareItems.size() == 0)
		{
			layout.setVisibility(View.VISIBLE);
		}
		else
		{
			layout.setVisibility(View.GONE);
			putListView.setAdapter(listAdapter);
			// Page 3 with pageSize 10 selects row 20; page 1 selects row 0.
			putListView.setSelection((currentPage -1) * pageSize); // 定位到当前页的第一条
			// This tab's pull listener is ShareOneListener. The other three refresh methods repeat
			// these steps for tabs 1 to 3 with ShareTwoListener, ShareThreeListener and
			// ShareMineListener.
			putListView.setRefreshListener(new ShareOneListener(ShareListActivity.this));
		}
	}
	//首屠单数布局
	private void refreshFriendList()
	{
		// Same steps as refreshPutList, on the fragment at index 1.
		View view = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).getView();
		PullToRefreshListView friendListView = (PullToRefreshListView) view.findViewById(R.id.list_share_put);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_sign_lay);//没有晒单的界面布局
		friendListView.onRefreshComplete();
		
		if (currentPage >= totalPages )
		{
			friendListView.setNoMoreData(true);
		}
		else
		{
			friendListView.setNoMoreData(false);
		}
		
		if (shareItems.size() == 0)
		{
			layout.setVisibility(View.VISIBLE);
		}
		else
		{
			layout.setVisibility(View.GONE);
			friendListView.setAdapter(listAdapter);
			friendListView.setSelection((currentPage - 1) * pageSize); // 定位到当前页的第一条
			friendListView.setRefreshListener(new ShareTwoListener(ShareListActivity.this));
		}
	}
	//日子单数布局
	private void refreshNoteList()
	{
		// Same steps, on index 2.
		View view = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, 2)).getView();
		PullToRefreshListView noteListView = (PullToRefreshListView) view.findViewById(R.id.list_share_put);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_sign_lay);//没有晒单的界面布局
		noteListView.onRefreshComplete();
		
		if (currentPage >= totalPages )
		{
			noteListView.setNoMoreData(true);
		}
		else
		{
			noteListView.setNoMoreData(false);
		}
		if (shareItems.size() == 0)
		{
			layout.setVisibility(View.VISIBLE);
		}
		else
		{
			layout.setVisibility(View.GONE);
			noteListView.setAdapter(listAdapter);
			noteListView.setSelection((currentPage - 1) * pageSize); // 定位到当前页的第一条
			noteListView.setRefreshListener(new ShareThreeListener(ShareListActivity.this));
		}
	}
	//我的单数布局
	private void refreshMyList()
	{
		// Same steps, on index 3, the tab loaded with loadMyShows.
		View view = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, 3)).getView();
		PullToRefreshListView personListView = (PullToRefreshListView) view.findViewById(R.id.list_share_put);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.no_sign_lay);//没有晒单的界面布局
		personListView.onRefreshComplete();
		
		if (currentPage >= totalPages )
		{
			personListView.setNoMoreData(true);
		}
		else
		{
			personListView.setNoMoreData(false);
		}
		if (shareItems.size() == 0)
		{
			layout.setVisibility(View.VISIBLE);
		}
		else
		{
			layout.setVisibility(View.GONE);
			personListView.setAdapter(listAdapter);
			personListView.setSelection((currentPage - 1) * pageSize); // 定位到当前页的第一条
			personListView.setRefreshListener(new ShareMineListener(ShareListActivity.this));
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
        {
        case R.id.right_btn:
        	// Only runs with a loaded profile. The config response then opens the type dialog
        	// through handleMessage.
        	if(BaseApplication.getProfile()!=null){
	        	// 晒单
        		uploadModel.loadShowConfig();
        	}
            break;
        case R.id.balance_third_lin:
            // Opens the rules screen; no data is passed.
            intent = new Intent(ShareListActivity.this, ShareRuleActivity.class);
            startActivity(intent);
            break;
		}
	}
	//点击“我要晒单”，判断是否符合晒单要求
	private void showShareTypeDialog()
	{
		final ShareInfoDialog dialog = new ShareInfoDialog(ShareListActivity.this);
		TextView tixianBtn = (TextView)dialog.findViewById(R.id.share_list_tixian_btn);
		TextView friendBtn = (TextView)dialog.findViewById(R.id.share_list_friend_btn);
		TextView noteBtn = (TextView)dialog.findViewById(R.id.share_list_note_btn);
		// Each type with no allowance gets the grey background. Only the look changes: all three
		// type buttons still receive their listeners below.
		if(tixianCanShow==0){
			tixianBtn.setBackgroundResource(R.drawable.huise);
		}
		if(friendCanShow==0){
			friendBtn.setBackgroundResource(R.drawable.huise);
		}
		if(noteCanShow==0){
			noteBtn.setBackgroundResource(R.drawable.huise);
		}
		dialog.setCancelListener(new CancelClickListener(ShareListActivity.this,dialog));
		dialog.setTixianListener(new WithdrawClickListener(ShareListActivity.this,dialog));
		dialog.setFriendListener(new ShoutuClickListener(ShareListActivity.this,dialog));
		dialog.setNoteListener(new RiziClickListener(ShareListActivity.this,dialog));
		dialog.show();
	}
}
