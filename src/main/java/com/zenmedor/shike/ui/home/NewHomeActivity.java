/*
 * Runs the home screen: it shows the task list, a sequence ("new bird") task, notices and the
 * account balance, and carries a claimed task's app through open, install or download. Requests go
 * out through taskApi and accountPresenter, and each reply comes back to handleMessage keyed by
 * msg.what, which updates views and often sends the next request. The task being claimed is
 * described by appInfo, packageName and launchTarget, and the claim reply fills taskInfo;
 * saveTaskSession copies both into BaseApplication. Static fields such as channelName, taskApi,
 * broadcastManager, taskTime and totalPage outlive any one instance, and registerResultReceiver
 * must run before either static broadcast sender because both use broadcastManager.
 */
package com.zenmedor.shike.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.DownloadService;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.more.MakeMoneyActivity;
import com.zenmedor.shike.ui.more.WeiXinBindingActivity;
import com.zenmedor.shike.ui.task.HighpriceTaskListActivity;
import com.zenmedor.shike.ui.task.NewBirdTaskActivity;
import com.zenmedor.shike.ui.task.TaskDetailDialog;
import com.zenmedor.shike.utils.AppUtils;
import com.zenmedor.shike.utils.ChannelUtil;
import com.zenmedor.shike.utils.JsonParseUtil;
import com.zenmedor.shike.utils.image.ImageLoader;
import com.zenmedor.shike.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeActivity extends BasicActivity implements View.OnClickListener{
	
	private final String logTag="NewHomeActivity";
	View footerView;
	private ListView taskListView;
	private TextView todayIncomeText;
	private TextView balanceText;//总余额
	private TextView appNameText;
	private TextView appSizeText;
	private TextView downloadIncomeText;
	private TextView taskStrategyText;
	private TextView signIncomeText;
	private String taskMark;
	TextView downloadHintText;
	ProgressBar downloadProgress;
	private View placeHolderView;
	
	private RelativeLayout newBirdTaskLayout;//新手任务布局
	private TextView newBirdTaskName;		//新手任务标题
	private TextView newBirdTaskMark;		//新手任务信息	
	private ImageView appIcon;
	
	/**
	 * Page currently shown; loadTaskList resets it to 1 when clearing, and every loadAllTasks call
	 * in this class asks for page 1.
	 */
	int pageNumber=1;
	static int pendingFlag;
	private Map<String,String> pendingParams=new HashMap<String, String>();
	private Map<String, String> taskItem;
	private Map<String, String> newBirdTaskInfo;
	private TaskListAdapter taskAdapter;
	List<Map<String, String>> taskList=new ArrayList<Map<String, String>>();
	
	private Button executeTaskButton;//执行任务的按钮
	private Button gotoTaskButton;
	private Button findMoreButton;
	RelativeLayout taskCompleteLayout;
	LinearLayout executeTaskLayout;
	View dividerView;
	private RelativeLayout noTaskLayout;
	
	SmartScrollView scrollView;
	RelativeLayout loadingLayout;
	private ImageView loadingImage;
	
	/**
	 * Set from paging.totalpage of each full-list reply; being static, it keeps its last value
	 * when a reply lacks paging.
	 */
	static int totalPage;
	
	private RelativeLayout howToMakeMoneyLayout;//如何赚钱
	
	
	private TextView moneyImgThirdText;//怎么赚钱
	private Button joinThirdButton;//参与序列任务
	
	
	private LinearLayout signLayout;//signin清单
	private LinearLayout platformLayout;//platform清单
	private LinearLayout marketLayout;//market 清单
	
	private LinearLayout balanceLayout;//余额布局
	private LinearLayout broadcastLayout;//公告布局
	private TextView broadcastText;//公告等
	
	private Map<String, String> taskInfo;
	
	DownloadService downloadService;
	/**
	 * Built with this activity; bindDownloadService binds it through the application context, and
	 * onDestroy unbinds it.
	 */
	ServiceConnection downloadConnection=new DownloadServiceConnection(this);
	boolean serviceBound;
	
	TaskDetailDialog taskDialog;
	
	Map<String, String> appInfo=null;
	
	String packageName="";
	
	String launchTarget="";
	
	/**
	 * Trimmed, lowercased channel sent with every loadAllTasks call, e.g. " Abc " becomes "abc".
	 */
	static String channelName;
	static TaskApi taskApi;
	/**
	 * Task state per channel, set to 1 by TaskResultReceiver on every task result broadcast.
	 */
	static Map<String, Integer> taskStateStore = new HashMap<String, Integer>();
	ProfileApi accountPresenter;
	
	/*-------------------------广播Start----------------------------*/

	private BroadcastReceiver resultReceiver=new TaskResultReceiver(this);
	
	/**
	 * Assigned in registerResultReceiver; the static senders dereference it, so they need onCreate
	 * to have run first.
	 */
	private static LocalBroadcastManager broadcastManager;

	/**
	 * Created anew by startLoadingAnimation; replies 318767117 and 318767118 cancel it.
	 */
	Timer timeoutTimer;
	
	/**
	 * Defaults to 60 and is replaced by the taskTime of each successful claim reply.
	 */
	static int taskTime=60;
	/*-------------------------广播End----------------------------*/
	

	//存储任务缓存
	private void saveTaskSession(){
		// Both appInfo and taskInfo must be non-null and hold a_package and token; each saved
		// session also resets the page index to 1.
		BaseApplication.setAuthKey(appInfo.get("a_package").trim());
		BaseApplication.setDeviceToken(taskInfo.get("token").trim());
		BaseApplication.setPageIndex(1);
	}
	
	
	static void sendStopBroadcast(){
		// Sent through LocalBroadcastManager, so only receivers registered with it in this process
		// get the stop action.
		Intent intent=new Intent("com.zenmedor.broadcast.stop");
		broadcastManager.sendBroadcast(intent);
	}

	
	private void loadTaskList(String result,boolean isClear){
		// A full reload empties taskList, which the adapter shares, so only the new rows show; an
		// append keeps existing rows.
		if(isClear){
			taskList.clear();
			pageNumber=1;
		}		
		try {
			JSONObject jsonObject=new JSONObject(result);
			JSONArray content=jsonObject.getJSONArray("taskList");
			// Each object in the taskList array becomes one flat map from every key to its string
			// value.
			for(int i=0;i<content.length();i++){
				JSONObject item=content.getJSONObject(i);
				Iterator<String> iterator=item.keys();
				// A fresh map per item is needed because the list keeps a reference to each one.
				taskItem=new HashMap<String, String>();
				while(iterator.hasNext()){
					String key=iterator.next();
					
					String temp=item.getString(key);
					taskItem.put(key, temp);
				}
					taskList.add(taskItem);
			}
			// Checked on the whole list, so an append with no new rows still hides the empty view
			// when earlier rows exist.
			if(taskList.size()==0){
				noTaskLayout.setVisibility(View.VISIBLE);
			}else{
				noTaskLayout.setVisibility(View.GONE);
			}
			taskAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送打开广播
	 */
	static void sendOpenBroadcast(int time){
		Intent intent=new Intent("com.zenmedor.broadcast.open");
		// A time of 0 or less falls back to 180, e.g. sendOpenBroadcast(0) sends time=180; the
		// claim reply passes taskTime.
		if(time>0){
			intent.putExtra("time", time);
		}else{
			intent.putExtra("time", 180);
		}
		broadcastManager.sendBroadcast(intent);
	}
	
	private void refreshAccountInfo(){
		
		accountPresenter.loadNotices();
		accountPresenter.loadUserCenter();
	}
	
	private void registerResultReceiver(){

		broadcastManager=LocalBroadcastManager.getInstance(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.zenmedor.broadcasttest.SUCCESS");
		filter.addAction("com.zenmedor.broadcasttest.FAIL");
		filter.addAction("com.zenmedor.broadcasttest.market.SUCCESS");
		// Listens for task success, task fail and market success actions; onDestroy unregisters
		// the receiver.
		broadcastManager.registerReceiver(resultReceiver, filter);
	}


	private void initViews(){
		// Inflated with no parent and hidden; replies to list loads hide it again.
		footerView=LayoutInflater.from(this).inflate(R.layout.list_foot_view_new, null);
				
		footerView.setVisibility(View.GONE);
		
		howToMakeMoneyLayout=(RelativeLayout) findViewById(R.id.how_to_make_money_rl);
		howToMakeMoneyLayout.setOnClickListener(this);
		
		moneyImgThirdText=(TextView) findViewById(R.id.money_img_third_txt);
		moneyImgThirdText.setOnClickListener(this);

		broadcastLayout = (LinearLayout) findViewById(R.id.broadcast_ll_third);
		broadcastText=(TextView) findViewById(R.id.lb_content_txtv_third);
		
		balanceLayout=(LinearLayout) findViewById(R.id.balance_third_lin);
		balanceLayout.setVisibility(View.VISIBLE);
		
		balanceText=(TextView) findViewById(R.id.balance_third);
		todayIncomeText=(TextView) findViewById(R.id.today_income_third);
		todayIncomeText.setVisibility(View.VISIBLE);
		
		newBirdTaskLayout=(RelativeLayout) findViewById(R.id.new_bird_task_lay);
		newBirdTaskLayout.setOnClickListener(this);
		newBirdTaskName=(TextView) findViewById(R.id.new_bird_task_name);
		newBirdTaskMark=(TextView) findViewById(R.id.new_bird_task_mark);
		
		//清单布局点击事件
		signLayout=(LinearLayout) findViewById(R.id.sign_lay);
		signLayout.setOnClickListener(this);
		platformLayout=(LinearLayout) findViewById(R.id.platform_lay);
		platformLayout.setOnClickListener(this);
		marketLayout=(LinearLayout) findViewById(R.id.market_lay);
		marketLayout.setOnClickListener(this);
		
		noTaskLayout=(RelativeLayout) findViewById(R.id.no_task_lay);
		loadingLayout=(RelativeLayout) findViewById(R.id.loading_progress_lay);
		loadingImage=(ImageView) findViewById(R.id.loading_progress_imgv);
		
		joinThirdButton=(Button) findViewById(R.id.join_third);
		joinThirdButton.setOnClickListener(this);
		
		taskListView=(ListView) findViewById(R.id.normal_task_list);
		// The false flag makes the footer non-selectable, so item clicks never report it.
		taskListView.addFooterView(footerView, null, false);
		taskListView.setOnItemClickListener(new TaskItemClickListener(this));
		
		scrollView=(SmartScrollView) findViewById(R.id.all_scroll);
		scrollView.setOnTouchListener(new NewHomeTouchListener(this));
		
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.what names the request that replied; msg.obj is a JSON String for list, notice and
		// sequence replies and a Map for a task claim.
		switch (msg.what) {
		
		//==================================请求任务================================
		case 318767147://获取全部任务列表成功
			// If "paging" is missing, totalPage keeps its earlier value and the list still loads.
			String allTasks=(String)msg.obj;
			//获取总页码
			try {
				JSONObject jsonObject=new JSONObject(allTasks);
				JSONObject pagingobject=jsonObject.getJSONObject("paging");
				totalPage=pagingobject.getInt("totalpage");
				Logger.debug(logTag, "totalPage ="+totalPage);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// true replaces the list with this page before the footer and loading overlay are
			// hidden.
			loadTaskList(allTasks, true);
			footerView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			break;
			
		case 318767148://加载更多任务成功
			String moreTasks=(String)msg.obj;
			// Appends rows without clearing; pageNumber is not advanced here.
			loadTaskList(moreTasks, false);
			footerView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			break;

		case 318767149:
			Log.w(logTag, "获取全部任务列表--失败");
			// A failed list load shows a network toast, drops the overlay and shows the empty
			// view.
			Toast.makeText(NewHomeActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			loadingLayout.setVisibility(View.GONE);
			noTaskLayout.setVisibility(View.VISIBLE);
			break;

		case 318767151:
			// Reloads page 1 of the list for this channel.
			taskApi.loadAllTasks(channelName, 1);
			break;
			
		//==================任务间隔分割线==================================	
		case 318767129:
		case 318767130:
			// Both codes request the sequence task again.
			taskApi.loadSequenceTasks();
			break;

		// Both this code and the next cancel the 20-second loading timeout; this one also shows
		// the empty view.
		case 318767117:
			timeoutTimer.cancel();
			loadingLayout.setVisibility(View.GONE);
			noTaskLayout.setVisibility(View.VISIBLE);
			break;

		case 318767118:
			timeoutTimer.cancel();
			break;
			
        case 318767107://领取任务
			
			Log.i(logTag, "领取任务--成功");
			// Claim replies carry a Map, which is cast as-is.
			taskInfo=(Map<String, String>) msg.obj;
			if(appInfo!=null&&taskInfo!=null){
				String time=taskInfo.get("taskTime");
				// taskTime must be an integer string; e.g. "90" sets taskTime to 90, which is also
				// stored as the page size and sent as the open broadcast's time.
				taskTime=Integer.parseInt(time);
				BaseApplication.setPageSize(taskTime);
				saveTaskSession();
				//判断是否已安装应用
				if(AppUtils.isPackageInstalled(this, packageName)){
					// Installed app: announce a timed session, then launch the package.
					sendOpenBroadcast(taskTime);
					taskApi.launchApp(packageName,this);
					
					executeTaskButton.setVisibility(View.GONE);
					gotoTaskButton.setVisibility(View.VISIBLE);
				}else{
					// Not installed but the APK at launchTarget exists, so it is installed rather
					// than downloaded again.
					if(AppUtils.isApkDownloaded(launchTarget)){
						BasicActivity.installApk(launchTarget);
						
						executeTaskButton.setVisibility(View.GONE);
						gotoTaskButton.setVisibility(View.VISIBLE);
					}else{
						// Neither: downloads from a_url with launchTarget as the title, and the
						// progress views take the execute button's place.
						bindDownloadService(appInfo.get("a_url"), launchTarget);
						executeTaskButton.setVisibility(View.GONE);
						downloadHintText.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.VISIBLE);
						placeHolderView.setVisibility(View.VISIBLE);
					}
				}
				// Runs after any of the three branches has updated the views.
				endClaimWithoutDialog();
			}
			break;

			
		case 318767108:
			Log.w(logTag, "领取任务--失败");
			// The server's message, when present, is shown before the claim ends and page 1
			// reloads.
			if(msg.obj!=null){
				String info=(String)msg.obj;
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			}
			endClaimWithoutDialog();
			
			taskApi.loadAllTasks(channelName, 1);
			break;

		case 318767111:
			// A dialog closed while downloading cancelled its task and cleared appInfo: only the install is left.
			if(appInfo==null){
				break;
			}
			// Saves the session again, switches the dialog to its goto button and reports step 2
			// for the stored device token.
			saveTaskSession();
			downloadHintText.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.GONE);
			placeHolderView.setVisibility(View.GONE);
			executeTaskButton.setVisibility(View.GONE);
			gotoTaskButton.setVisibility(View.VISIBLE);
			
			taskApi.reportTaskStep(BaseApplication.getDeviceToken(), 2);
			break;

			
		case 318767152:
			//刷新任务列表
			taskApi.loadAllTasks(channelName, 1);
			break;
		case 318767127://领取序列任务成功
			String result=(String)msg.obj;
			// Takes a single map from the reply's taskList; null hides the sequence task layout.
			newBirdTaskInfo=JsonParseUtil.parseSingleMap(result, "taskList");
			if (newBirdTaskInfo !=null) {
				newBirdTaskLayout.setVisibility(View.VISIBLE);
				newBirdTaskName.setText(newBirdTaskInfo.get("name"));
				newBirdTaskMark.setText(newBirdTaskInfo.get("mark"));
			} else {
				newBirdTaskLayout.setVisibility(View.GONE);
			}
			break;
			
		//================公告============================
		case 402653185:
			// Titles are joined, each followed by a run of spaces, into one line, e.g. titles A
			// and B give "A", spaces, "B", spaces.
			String notices="";
			try {
				JSONObject jsonObject=new JSONObject((String)msg.obj);
				JSONArray noticeList=jsonObject.getJSONArray("noticeList");
				for(int i=0;i<noticeList.length();i++){
					JSONObject noticeItem=noticeList.getJSONObject(i);
					String title=noticeItem.getString("title");
					notices=notices+title+"         "	;
				}		
				// The layout is shown only when every notice parses; a JSON error leaves it as it
				// was.
				broadcastLayout.setVisibility(View.VISIBLE);
				broadcastText.setText(notices);
				broadcastText.setSelected(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		// Reads the cached profile in BaseApplication rather than msg.obj.
		case 1073741828://个人信息
			//总余额
			balanceText.setText(getString(R.string.balance)+BaseApplication.getProfile().getRemain());
			//今日收入
			todayIncomeText.setText(getString(R.string.today_income)+BaseApplication.getProfile().getTodayincome());
			break;
			
		case 268435457://登录成功

			// A successful login reloads notices and the user center.
			refreshAccountInfo();
			break;

		case 268435458://登录失败
			String toastStr=getResources().getString(R.string.login_fail);
			Logger.warn(logTag, toastStr);
			// A failed login only logs the message and hides the overlay.
			loadingLayout.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Binds the task detail views inside the given window to appInfo; the buttons and download
	 * views found here are the ones the claim replies later change, so this must run before a
	 * claim.
	 */
	public void bindTaskView(Window window){
		appIcon=(ImageView) window.findViewById(R.id.app_icon);
		String url=appInfo.get("a_ico");
		if (url !=null) {
			// The icon path is appended to a fixed image host; a missing a_ico leaves the icon
			// unset.
			ImageLoader.displayImage(this, appIcon,"http://img.example/"+url);
		}
		
		appNameText=(TextView) window.findViewById(R.id.app_name);
	    appNameText.setText(appInfo.get("name"));
		
		appSizeText=(TextView) window.findViewById(R.id.app_size);
		// packageSize gets an MB suffix, e.g. "12" shows as "12MB".
		appSizeText.setText(appInfo.get("packageSize")+"MB");
		
		downloadIncomeText=(TextView) window.findViewById(R.id.download_income);
		String taskType=appInfo.get("task_type");
		// Task type "2" shows the sign-in text instead of the point income.
		if(taskType.equals("2")){
			downloadIncomeText.setText(getResources().getString(R.string.sign_in));
		}else{
			downloadIncomeText.setText(getResources().getString(R.string.task_income)+appInfo.get("point")+getResources().getString(R.string.current_balance_detail));
		}
		
		
		//签到收入
		signIncomeText=(TextView) window.findViewById(R.id.sign_income);
		signIncomeText.setText(getResources().getString(R.string.sign_income)+appInfo.get("checkPrice")+getResources().getString(R.string.current_balance_detail));
		// The text is set first, then hidden when checkPrice is absent or exactly "0.00"; e.g.
		// "0.50" stays visible.
		if(!appInfo.containsKey("checkPrice")){
			signIncomeText.setVisibility(View.GONE);
		}else
		{
			if(appInfo.get("checkPrice").equals("0.00"))
				signIncomeText.setVisibility(View.GONE);
		}
		
		taskStrategyText=(TextView) window.findViewById(R.id.task_strategy_detail);
		taskStrategyText.setText(appInfo.get("mark"));
		taskMark=appInfo.get("mark");
		
		dividerView =window.findViewById(R.id.divider_view2);
		executeTaskLayout=(LinearLayout) window.findViewById(R.id.execute_task_lay);
		executeTaskButton=(Button) window.findViewById(R.id.execute_task);
		gotoTaskButton=(Button) window.findViewById(R.id.goto_task);
		findMoreButton=(Button) window.findViewById(R.id.find_more);
		taskCompleteLayout=(RelativeLayout) window.findViewById(R.id.task_complete_lay);
		downloadHintText=(TextView) window.findViewById(R.id.download_hint_txtv);
		downloadProgress=(ProgressBar) window.findViewById(R.id.download_proBar);
		placeHolderView =window.findViewById(R.id.place_holder_view);
		
		// An installed app or a downloaded APK shows goto instead of execute; otherwise the
		// layout's default buttons stay.
		if(AppUtils.isPackageInstalled(this, packageName)){
			executeTaskButton.setVisibility(View.GONE);
			gotoTaskButton.setVisibility(View.VISIBLE);
		}else{
			if(AppUtils.isApkDownloaded(launchTarget)){
				executeTaskButton.setVisibility(View.GONE);
				gotoTaskButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The row's app is already installed or its APK is on disk, so the task is claimed at once;
	 * the 318767107 result then opens or installs the app. Market rows have no dialog, so the
	 * views that result updates come from one that is not shown.
	 */
	final void handleExistingApp() {
		bindTaskView(new TaskDetailDialog(this).getWindow());
		// Claims as a "plat" task with the row's id, passing no dialog.
		taskApi.receiveTask(null, "plat", appInfo.get("id"));
	}
	
	/**
	 * A claim made without a shown dialog (handleExistingApp) is over once answered, acted on or
	 * refused: a later claim reply is another screen's. A shown dialog keeps appInfo for its task.
	 */
	private void endClaimWithoutDialog() {
		if(taskDialog==null||!taskDialog.isShowing()){
			appInfo=null;
		}
	}
	
	public void startLoadingAnimation(ImageView loadingImage){
		// Starts the spinner and a one-shot timer of 20000 ms (20 s), whose task runs on the
		// Timer's background thread unless a reply cancels it first.
		Animation loadedAnimation=AnimationUtils.loadAnimation(this, R.anim.dialog_load_animation);
		loadingImage.startAnimation(loadedAnimation);
		NewHomeVisibilityTask visibilityTask=new NewHomeVisibilityTask(this);
		// Each call replaces timeoutTimer, so the cancel replies reach only the newest timer.
		timeoutTimer=new Timer();
		timeoutTimer.schedule(visibilityTask, 20000L);
	}
	
	public void bindDownloadService(String url,String title){
		// The URL and title travel as extras; BIND_AUTO_CREATE creates the service if it is not
		// running.
		Intent intent=new Intent(this,DownloadService.class);
		intent.putExtra("download_url", url);
		intent.putExtra("title",title);
		// Bound through the application context, so onDestroy unbinds it by hand.
		// serviceBound records whether bindService accepted it.
		serviceBound=getApplication().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);

	}
	
	@Override
	protected void initLogics() {
		// Both logic objects come from BasicActivity.getLogic; onCreate, onResume and
		// handleMessage rely on them.
		taskApi=(TaskApi)super.getLogic(TaskApi.class);
		accountPresenter=(ProfileApi)super.getLogic(ProfileApi.class);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// Each list entry opens the same list screen with currentIndex sign, plat or market, and
		// also reloads page 1 here.
		case R.id.sign_lay:
			Intent signIntent=new Intent(this,HighpriceTaskListActivity.class);
			Bundle signbBundle=new Bundle();
			signbBundle.putString("currentIndex", "sign");
			signIntent.putExtras(signbBundle);
			startActivity(signIntent);
			taskApi.loadAllTasks(channelName, 1);
			break;
			
		case R.id.platform_lay:
			Intent platformIntent=new Intent(this,HighpriceTaskListActivity.class);
			Bundle platformbBundle=new Bundle();
			platformbBundle.putString("currentIndex", "plat");
			platformIntent.putExtras(platformbBundle);
			startActivity(platformIntent);
			taskApi.loadAllTasks(channelName, 1);
			break;
			
		case R.id.market_lay:
			Intent marketIntent=new Intent(this,HighpriceTaskListActivity.class);
			Bundle marketbBundle=new Bundle();
			marketbBundle.putString("currentIndex", "market");
			marketIntent.putExtras(marketbBundle);
			startActivity(marketIntent);
			
			taskApi.loadAllTasks(channelName, 1);
			break;
			
		//===========================跳转===================================
		case R.id.how_to_make_money_rl://如何赚钱页面
			Intent moneyIntent=new Intent(this,MakeMoneyActivity.class);
			startActivity(moneyIntent);
			break;
			
		case R.id.money_img_third_txt://怎么赚钱
			Intent intent1=new Intent(this,MakeMoneyActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.new_bird_task_lay://参与序列任务
            // Needs both the sequence task and its id; otherwise a task-over toast is shown.
            if (newBirdTaskInfo !=null && newBirdTaskInfo.get("id") !=null) {
				 Intent newBirdIntent=new Intent(this,NewBirdTaskActivity.class);
				 newBirdIntent.putExtra("id", newBirdTaskInfo.get("id"));
				 startActivity(newBirdIntent);
			} else {
				Toast.makeText(NewHomeActivity.this, getResources().getString(R.string.taskover), Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.join_third://参与序列任务
            // Same check and target as the sequence task layout.
            if (newBirdTaskInfo !=null && newBirdTaskInfo.get("id") !=null) {
				 Intent newBirdIntent=new Intent(this,NewBirdTaskActivity.class);
				 newBirdIntent.putExtra("id", newBirdTaskInfo.get("id"));
				 startActivity(newBirdIntent);
			} else {
				Toast.makeText(NewHomeActivity.this, getResources().getString(R.string.taskover), Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.exchange_lay://兑换零钱
			// With no profile yet the tap is ignored; a WeChat binding of "true" opens the
			// exchange screen, anything else opens binding.
			if(BaseApplication.getProfile()==null){
				return;
			}
			if(BaseApplication.getProfile().getIsbindWX().equals("true")){
				Intent exchangeIntent=new Intent(this,NewMoneyExchangeActivity.class);
				startActivity(exchangeIntent);
			}else{
				Intent bindIntent=new Intent(this,WeiXinBindingActivity.class);
				startActivity(bindIntent);
			}
			break;
			
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_home_third);
		
		channelName=ChannelUtil.getChannel().trim().toLowerCase();
 		
		if(channelName==null){
			channelName="other";
		}
		// initViews must come first, since startLoadingAnimation uses the loadingImage it finds.
		initViews();
		startLoadingAnimation(loadingImage);
		loadingLayout.setVisibility(View.VISIBLE);
		
		taskAdapter=new TaskListAdapter(this);
		// The adapter holds the same taskList, so loadTaskList changes show once it calls
		// notifyDataSetChanged.
		taskAdapter.items=taskList;
		taskListView.setAdapter(taskAdapter);
		//广播注册
		registerResultReceiver();
		
		// The first requests go out only after the views, adapter and receiver are ready.
		taskApi.loadAllTasks(channelName,1);
		taskApi.loadSequenceTasks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that registerResultReceiver added in onCreate.
		broadcastManager.unregisterReceiver(resultReceiver);
		// A download still running has its service unbound with the screen.
		if (downloadService != null) {
			getApplication().unbindService(downloadConnection);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads notices and the profile, and the profile reply redraws the balance
		// and today's income.
		accountPresenter.loadNotices();
		accountPresenter.loadUserCenter();
	}

}
