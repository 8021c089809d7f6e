/*
 * Shows the union task list screen. onCreate sets the layout, builds a circle-crop transformation
 * from Glide's bitmap pool, and wires the back button, title and a RecommendTaskAdapter on the
 * list. A PhotoLoader created in initLogics follows the lifecycle: it is paused in onPause,
 * resumed in onResume, and destroyed and cleared in onDestroy. handleMessage adds no cases beyond
 * the base class, and setupExtras does nothing.
 */
package com.zenmedor.shike.ui.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.common.CropCircleTransformation;
import com.zenmedor.shike.common.PhotoLoader;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class UnionTaskListActivity extends BasicActivity implements
		View.OnClickListener {

	// 回退键
	private LinearLayout backButton;
	// 标题栏名称
	private TextView titleView;

	private ListView taskListView;

	private RecommendTaskAdapter taskAdapter;
	private ProfileApi profileManager;

	/**
	 * Public and set to null in onDestroy, so anything that reads it after destruction sees null.
	 */
	public PhotoLoader photoLoader;

	/**
	 * Built in onCreate from the bitmap pool of the shared Glide instance.
	 */
	private CropCircleTransformation circleTransformation;

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(R.string.union_task_title);

		taskListView = (ListView) this.findViewById(R.id.sns_task_list);
		taskAdapter = new RecommendTaskAdapter(this);
		taskListView.setAdapter(taskAdapter);
		// photoLoader is created in initLogics. onPause and onResume use it without a null
		// check, so initLogics must have run by then.
		taskAdapter.notifyDataSetChanged();
	}

	private void setupExtras() {

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		profileManager = (ProfileApi) super.getLogic(ProfileApi.class);
		photoLoader = new PhotoLoader(this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_task_list);

		BitmapPool pool = Glide.get(this).getBitmapPool();
		circleTransformation = new CropCircleTransformation(pool);

		initViews();
		setupExtras();
	}

	@Override
	protected void onDestroy() {
		// The null check makes a repeated onDestroy, or a loader that was never created, do
		// nothing. The loader is released before the base class tears down.
		if (photoLoader != null) {
			photoLoader.destroy();
			photoLoader = null;
		}
		super.onDestroy();
	}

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
