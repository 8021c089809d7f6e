/*
 * Shows the recommended-task list screen. onCreate sets the layout, fetches TaskApi through
 * initLogics, wires the back button and title, then attaches a RecommendTaskAdapter to the list.
 * Row clicks go to RecommendTaskClickListener, which receives this activity. handleMessage adds no
 * cases beyond the base class.
 */
package com.zenmedor.shike.ui.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class RecommendTaskListActivity extends BasicActivity implements View.OnClickListener {

	private LinearLayout backButton;
	private TextView titleView;
	private ListView taskListView;

	private TaskApi taskManager;

	private RecommendTaskAdapter taskAdapter;

	/**
	 * This state is package-visible and is neither read nor written in this class. page starts at
	 * 1.
	 */
	int page = 1;
	Map<String, String> taskInfo;
	List<Map<String, String>> taskList;
	List<Map<String, String>> pendingTaskList;

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(R.string.rec_task_title);

		taskListView = (ListView) this.findViewById(R.id.sns_task_list);
		taskListView.setOnItemClickListener(new RecommendTaskClickListener(
				this));
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		}
	}

	@Override
	protected void initLogics() {
		// The cast assumes getLogic returns a TaskApi instance when asked for TaskApi.class.
		taskManager = (TaskApi) super.getLogic(TaskApi.class);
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
		setContentView(R.layout.recomment_task_list);

		// Glide.get sets up the shared Glide instance for this context if needed. The returned
		// bitmap pool is not kept.
		Glide.get(this).getBitmapPool();
		initLogics();

		initLogics();
		initViews();

		// The adapter is attached after initViews, because taskListView stays null until
		// findViewById has run there.
		taskAdapter = new RecommendTaskAdapter(this);
		taskListView.setAdapter(taskAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("RecommendTaskListActivity", "更新了列表信息");
		super.onResume();
	}
}
