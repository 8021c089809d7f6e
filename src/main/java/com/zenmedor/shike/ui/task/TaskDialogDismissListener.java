/*
 * Runs whenever the task detail dialog closes, by any route. It cancels the device's task with the
 * task manager, broadcasts a stop and reloads the current tab, so a cancel tap also leads to these
 * three steps here.
 */
package com.zenmedor.shike.ui.task;

import android.content.DialogInterface;

import com.zenmedor.shike.BaseApplication;

class TaskDialogDismissListener implements DialogInterface.OnDismissListener {
	final TaskListItemClickListener listener;
	
	TaskDialogDismissListener(TaskListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
			HighpriceTaskListActivity.taskManager.cancelTask(BaseApplication.getDeviceToken());
			HighpriceTaskListActivity.sendStopBroadcast();
			listener.activity.loadCurrentTabData();
	}

}
