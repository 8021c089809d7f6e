/*
 * Lists one kind of user record in a single ListView titled from the "title" extra. onCreate binds
 * the views and reads the flag, shows the loading indicator, and creates all three adapters and
 * the ProfileApi service. It then starts exactly one load for the current user id. handleMessage
 * hands the returned list to the matching adapter and attaches that adapter, so the adapters must
 * exist before any reply arrives.
 */
package com.zenmedor.shike.ui.profile;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one of three record lists, chosen by the "FLAG" extra: 1 is withdraw (exchange) records
 * with the tixian intro visible, 2 is trial (app play) records, anything else is invite records.
 * Each load answers with either a success message that fills its own adapter or a failure message
 * that shows a network toast. Both dismiss the loading indicator.
 */
public class RecordsActivity extends BasicActivity implements View.OnClickListener{

	private LinearLayout mBack;
	private TextView mTitleTextView;
	private ListView mRecordsList;
	/**
	 * Replaced by each success reply. That same list object is then assigned to the adapter's
	 * items field, so the activity and the adapter share it.
	 */
	private List<Map<String,String>> mRecords=new ArrayList<Map<String,String>>();
	
	private ExchangeStatusRecordsAdapter mWithdrawAdapter;
	private AppPlayRecordsAdapter mTrialAdapter;
	private ExchangeRecordsAdapter mInviteAdapter;
	private String mTitle;
	private ProfileApi profileService;
	private int flag;
	private LinearLayout tixianLinearLayout;

	/**
	 * Requires an extras bundle with a "title" entry and must run after setContentView.
	 */
	private void initViews() {
		mTitle = getIntent().getExtras().getString("title");
		mTitleTextView = (TextView) findViewById(R.id.title_textView);
		mTitleTextView.setText(mTitle);
		mBack = (LinearLayout)findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mBack.setVisibility(View.VISIBLE);		
		
		mRecordsList = (ListView) findViewById(R.id.records_list);
		
		// A missing FLAG defaults to 0, which loads invite records.
		flag = this.getIntent().getIntExtra("FLAG", 0);
		Log.i("RecordsActivity", "" + flag);
		// onCreate makes this intro visible only for flag 1. For other flags it keeps the
		// visibility set in the layout.
		tixianLinearLayout = (LinearLayout) findViewById(R.id.tixian_intro_lin);
		
	}

	private void initService() {	
		profileService = (ProfileApi) super.getLogic(ProfileApi.class);
	}
	/**
	 * Success replies must carry a List of string maps in msg.obj, and the cast is unchecked. Each
	 * adapter is refreshed and then attached, so the list shows whichever adapter answered last.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		// records for mWithdrawAdapter loaded
		case 1073741843:
			mRecords = (List<Map<String, String>>) msg.obj;
			Log.i("RecordsActivity", mRecords.toString());
			mWithdrawAdapter.items = mRecords;
			mWithdrawAdapter.notifyDataSetChanged();
			mRecordsList.setAdapter(mWithdrawAdapter);
			
			dismissLoading();
			break;
		// On failure no adapter is attached, so the list stays empty behind the toast.
		case 1073741844:
			Toast.makeText(this, getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			dismissLoading();
			break;
		// records for mTrialAdapter loaded
		case 1073741845:
			mRecords = (List<Map<String, String>>) msg.obj;
			Log.i("RecordsActivity", mRecords.toString());
			mTrialAdapter.items = mRecords;
			mTrialAdapter.notifyDataSetChanged();
			mRecordsList.setAdapter(mTrialAdapter);
			
			dismissLoading();
			break;
		case 1073741846:
			Toast.makeText(this, getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			dismissLoading();
			break;
		// records for mInviteAdapter loaded
		case 1073741847:
			mRecords = (List<Map<String, String>>) msg.obj;
			Log.i("RecordsActivity", mRecords.toString());
			mInviteAdapter.items = mRecords;
			mInviteAdapter.notifyDataSetChanged();
			mRecordsList.setAdapter(mInviteAdapter);
			
			dismissLoading();
			break;
		case 1073741848:
			Toast.makeText(this, getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
			dismissLoading();
			break;
		}
	}

	/**
	 * initViews must come before the flag check because it reads FLAG, and initService must come
	 * before the load calls that use profileService.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records_list);
		
		initViews();
		showLoading();
		
		mWithdrawAdapter = new ExchangeStatusRecordsAdapter(this);
		mTrialAdapter = new AppPlayRecordsAdapter(this);
		mInviteAdapter = new ExchangeRecordsAdapter(this);
		initService();
		if (flag == 1) {
			tixianLinearLayout.setVisibility(View.VISIBLE);
			profileService.loadWithdrawRecords(BaseApplication.getCurrentUserId());
		} else if (flag == 2) {
			profileService.loadTrialRecords(BaseApplication.getCurrentUserId());
		} else{
			profileService.loadInviteRecords(BaseApplication.getCurrentUserId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back row is wired to this listener, in initViews.
		case R.id.back:			
			finish();
			break;
		}
	}
	
	
}
