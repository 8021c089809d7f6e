/*
 * Reacts to a tap on a task row by storing the row's map, package name and launch target on
 * NewHomeActivity. The dialog listeners later read those values through this object's activity
 * field. A type "1" row with a positive store id either goes straight to handleExistingApp or
 * opens TaskProfileActivity with the task id. Every other row gets a TaskDetailDialog wired with
 * four listeners.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.zenmedor.shike.ui.task.TaskDetailDialog;
import com.zenmedor.shike.ui.task.TaskProfileActivity;
import com.zenmedor.shike.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表条目点击监听器
 */
class TaskItemClickListener implements AdapterView.OnItemClickListener {

	final NewHomeActivity activity;

	TaskItemClickListener(NewHomeActivity newHomeActivity) {
		this.activity = newHomeActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String taskType = activity.taskList.get(position).get("task_type");
		String appId = activity.taskList.get(position).get("appstore_id");
		// parseInt throws on a missing or non-numeric appstore_id, so each row's map must carry a
		// number here.
		boolean hasAppId = (Integer.parseInt(appId) > 0);
		if (taskType.equals("1") && hasAppId) {
			activity.appInfo = activity.taskList.get(position);
			activity.packageName = activity.appInfo.get("a_package").trim();
			// The launch target is the package name with an "xz_" prefix; for example, "a.b" gives
			// "xz_a.b", which is used to look for a downloaded APK.
			activity.launchTarget = "xz_" + activity.packageName;
			if (AppUtils.isPackageInstalled(activity, activity.packageName) || AppUtils.isApkDownloaded(activity.launchTarget)) {
				activity.handleExistingApp();
			} else {
				try {
					JSONObject obj = new JSONObject(activity.appInfo);
					String taskId = obj.getString("id");
					Intent intent = new Intent(activity, TaskProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("taskId", taskId);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			if (taskType.equals("2")) {
				// Type "2" gives flag 0 (claim the task), and any other type gives flag 1.
				// TaskActionClickListener branches on this value.
				activity.pendingFlag = 0;
			} else {
				activity.pendingFlag = 1;
			}

			activity.appInfo = activity.taskList.get(position);
			activity.packageName = activity.appInfo.get("a_package").trim();
			activity.launchTarget = "xz_" + activity.packageName;
			activity.taskDialog = new TaskDetailDialog(activity);
			activity.taskDialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = activity.taskDialog.getWindow();
			if (activity.pendingFlag == 0) {
				activity.taskDialog.show();
			} else if (AppUtils.isPackageInstalled(activity, activity.packageName) || AppUtils.isApkDownloaded(activity.launchTarget)) {
				activity.handleExistingApp();
			} else {
				activity.taskDialog.show();
			}

			// Views are bound and listeners set even when handleExistingApp ran instead of show.
			activity.bindTaskView(dialogWindow);
			activity.taskDialog.setExecuteListener(new UsageAccessClickListener(this));
			activity.taskDialog.setGotoListener(new TaskActionClickListener(this));
			activity.taskDialog.setCancelListener(new CancelDownloadClickListener(this));
			activity.taskDialog.setOnDismissListener(new DownloadDismissListener(this));
		}
	}

}
