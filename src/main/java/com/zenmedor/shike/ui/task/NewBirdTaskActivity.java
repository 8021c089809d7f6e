/*
 * Shows the starter tasks for the "id" passed in the intent, lets each row open the screen that
 * completes it, and claims a final award once every row is complete. onResume calls
 * loadTaskDetail; the reply arrives in handleMessage, which builds a new adapter for the rows and
 * then runs checkTaskLogComplete to set allComplete and the award button's background. The award
 * click sends finishSequenceTask only when taskId is set and allComplete is true. taskId is
 * static, so every instance shares it.
 */
package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.LookOverFriendActivity;
import com.zenmedor.shike.ui.home.StatusBarHelper;
import com.zenmedor.shike.ui.more.WeiXinBindingActivity;
import com.zenmedor.shike.utils.JsonParseUtil;
import com.zenmedor.shike.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBirdTaskActivity extends BasicActivity implements
		View.OnClickListener {

	private LinearLayout backButton;
	private TextView titleText;
	private TextView receiveAwardButton;
	private ListView taskListView;
	/**
	 * Null until the first reply, so the list view starts with no adapter.
	 */
	private NewBirdTaskAdapter taskAdapter;
	List<Map<String, String>> taskLogList = new ArrayList<Map<String, String>>();
	TaskApi taskManager;
	private static String logTag = "NewBirdTaskActivity";
	/**
	 * Static; each onCreate replaces it with the new intent's "id".
	 */
	private static String taskId;
	/**
	 * Whether the last load had every row complete; the final award waits for it.
	 */
	private Boolean allComplete = true;
	private LinearLayout finalAwardLay;

	/**
	 * 根据任务类型跳转到不同任务页，未知类型时提示文字
	 */
	final void openTaskTarget(String taskName, String type) {

		// The checks use contains() in this order. A type containing both "share" and "sign" opens
		// the share page. A null type throws, and an unmatched type toasts the task name.
		if (type.contains("bindwechat")) {
			Intent bindWeiXinIntent = new Intent();
			bindWeiXinIntent.setClass(NewBirdTaskActivity.this,
					WeiXinBindingActivity.class);
			startActivity(bindWeiXinIntent);

		} else if (type.contains("share")) {
			Intent shareIntent = new Intent();
			shareIntent.setClass(NewBirdTaskActivity.this,
					LookOverFriendActivity.class);
			shareIntent.putExtra("NoTaHost", "NoTaHost");
			shareIntent.putExtra("isFromNewBirdTask", true);
			startActivity(shareIntent);

		} else if (type.contains("sign")) {
			Intent intent = new Intent();
			intent.setClass(NewBirdTaskActivity.this,
					HighpriceTaskListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("currentIndex", "sign");
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (type.contains("plat")) {
			Intent intent = new Intent();
			intent.setClass(NewBirdTaskActivity.this,
					HighpriceTaskListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("currentIndex", "plat");
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (type.contains("market")) {
			Intent intent = new Intent();
			intent.setClass(NewBirdTaskActivity.this,
					HighpriceTaskListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("currentIndex", "market");
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(this, taskName, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets allComplete to false if any row has complete "0"; for example, rows "1", "0", "1" give
	 * false and a greyed button. An empty log list keeps it true. The award layout is shown even
	 * when parsing fails.
	 */
	private void checkTaskLogComplete(String response) {
		JSONObject object;
		try {
			object = new JSONObject(response);
			JSONArray logArray = object.getJSONArray("taskLogList");
			allComplete = true;
			for (int j = 0; j < logArray.length(); j++) {
				JSONObject row = logArray.getJSONObject(j);
				if (row.getString("complete").equals("0")) {
					allComplete = false;
				}
			}
			if (allComplete == false) {
				receiveAwardButton
						.setBackgroundResource(R.drawable.positive_btn_none);
			} else {
				receiveAwardButton.setBackgroundResource(R.drawable.positive_btn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finalAwardLay.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when no id was passed in, so the list is never loaded.
	 */
	private void loadTaskDetail() {
		if (taskId != null) {
			taskManager.loadAchieveTasks(taskId);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Every reply rebuilds the rows and the adapter, then refreshes the award state.
		case 318767119:
			String response = (String) msg.obj;
			taskLogList = JsonParseUtil.parseList(
					response, "taskLogList");

			taskAdapter = new NewBirdTaskAdapter(this,
					taskLogList);
			taskAdapter.notifyDataSetChanged();
			taskListView.setAdapter(taskAdapter);
			checkTaskLogComplete(response);
			break;
		case 318767120:
			Logger.error(logTag, "GET_NEWBIRD_TASK_FAIL");
			break;
		case 318767130:
			Toast.makeText(this, "领取失败", Toast.LENGTH_SHORT).show();
			break;
		case 318767129:
			Toast.makeText(this, "领取成功", Toast.LENGTH_SHORT).show();
			// One success case closes the screen; the other, just below, reloads the rows instead.
			finish();
			break;
		case 318767144:
			Toast.makeText(this, "领取成功", Toast.LENGTH_SHORT).show();
			loadTaskDetail();
			break;
		case 318767145:
			Toast.makeText(this, "领取失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		taskManager = (TaskApi) super.getLogic(TaskApi.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.receive_final_award:
			// Both conditions must hold; otherwise the click is ignored without any message.
			if (taskId != null) {
				if (allComplete == true) {
					taskManager.finishSequenceTask(taskId);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_bird_task);
		StatusBarHelper.tintStatusBar(getWindow());
		taskId = getIntent().getStringExtra("id");
		initViews();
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
		super.onResume();
		loadTaskDetail();
	}

	/**
	 * The item listener routes a row click through openTaskTarget.
	 */
	public void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.title_textView);
		titleText.setText("新手任务");
		receiveAwardButton = (TextView) findViewById(R.id.receive_final_award);
		receiveAwardButton.setOnClickListener(this);
		finalAwardLay = (LinearLayout) findViewById(R.id.final_award_lay);
		taskListView = (ListView) findViewById(R.id.new_bird_task_lv);
		taskListView.setVisibility(View.VISIBLE);
		taskListView.setAdapter(taskAdapter);
		taskListView
				.setOnItemClickListener(new NewBirdItemClickListener(this));
	}
}
