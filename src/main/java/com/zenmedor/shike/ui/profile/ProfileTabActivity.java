/*
 * Shows the profile tab, where each of the five entry rows opens the profile modify screen through
 * the "cn.sns.shike.PROFILEMODIFY" action and the back id finishes the screen. onCreate sets the
 * layout, builds a circle-crop transformation over Glide's bitmap pool and wires the rows. The
 * PhotoLoader created in initLogics follows the activity's pause, resume and destroy calls.
 */
package com.zenmedor.shike.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.common.CropCircleTransformation;
import com.zenmedor.shike.common.PhotoLoader;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 
 * @description 个人档案
 * @file ProfileTabActivity.java
 * 
 */
public class ProfileTabActivity extends BasicActivity implements
		View.OnClickListener {

	private TextView titleText;

	private LinearLayout memberLevelLayout;
	private LinearLayout summaryLayout;
	private LinearLayout reportLayout;
	private LinearLayout myProfileLayout;
	private LinearLayout taskRecordLayout;
	private ProfileApi profileService;

	private CropCircleTransformation circleTransformation;
	public PhotoLoader photoLoader;

	/**
	 * Must run after setContentView. It makes this activity the click listener of all five entry
	 * rows.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_textView);
		titleText.setText(R.string.profile_title);

		memberLevelLayout = (LinearLayout) findViewById(R.id.member_level_lay);
		memberLevelLayout.setOnClickListener(this);

		
		reportLayout = (LinearLayout) findViewById(R.id.report_lay);
		reportLayout.setOnClickListener(this);
		summaryLayout = (LinearLayout) findViewById(R.id.summary_lay);
		summaryLayout.setOnClickListener(this);

		myProfileLayout = (LinearLayout) findViewById(R.id.my_profile_lay);
		myProfileLayout.setOnClickListener(this);

		
		taskRecordLayout = (LinearLayout) findViewById(R.id.task_record_lay);
		taskRecordLayout.setOnClickListener(this);
	}

	private void initExtra() {
	}

	/**
	 * Defines no message codes of its own, so every message is left to the base class.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		}
	}

	/**
	 * Gets ProfileApi through the base class's getLogic and creates the PhotoLoader, passing null
	 * as its second argument.
	 */
	@Override
	protected void initLogics() {
		profileService = (ProfileApi) super.getLogic(ProfileApi.class);
		photoLoader = new PhotoLoader(this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The member-level row and the four rows handled below it all start the same action.
		case R.id.member_level_lay:
			startActivity(new Intent("cn.sns.shike.PROFILEMODIFY"));
			break;
		case R.id.report_lay:
		case R.id.my_profile_lay:
		case R.id.summary_lay:
		case R.id.task_record_lay:
			startActivity(new Intent("cn.sns.shike.PROFILEMODIFY"));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.maintab_profile);
		
		BitmapPool bitmapPool = Glide.get(this).getBitmapPool();

		circleTransformation = new CropCircleTransformation(bitmapPool);

		initViews();
		initExtra();
	}

	@Override
	protected void onDestroy() {
		// The loader is destroyed and the field cleared before super.onDestroy, so a later null
		// check skips it.
		if (photoLoader != null) {
			photoLoader.destroy();
			photoLoader = null;
		}
		super.onDestroy();
	}

	/**
	 * photoLoader is created in initLogics. onPause and onResume call it without a null check,
	 * so initLogics must have run before the first onResume. onDestroy checks for null and
	 * clears the field.
	 */
	@Override
	protected void onPause() {
		photoLoader.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		photoLoader.resume();
		super.onResume();
	}

}
