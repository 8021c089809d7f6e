/*
 * Runs whenever the task dialog closes, by any path. It cancels the task for this device, sends
 * the stop broadcast and clears the selected app info that the dialog's button listeners read.
 */
package com.zenmedor.shike.ui.home;

import android.content.DialogInterface;

import com.zenmedor.shike.BaseApplication;

/**
 * 任务对话框关闭时的监听器
 */
class DownloadDismissListener implements DialogInterface.OnDismissListener {

	final TaskItemClickListener parent;

	DownloadDismissListener(TaskItemClickListener taskItemClickListener) {
		this.parent = taskItemClickListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		NewHomeActivity.taskApi.cancelTask(BaseApplication.getDeviceToken());
		NewHomeActivity.sendStopBroadcast();
		parent.activity.appInfo = null;

	}
}
