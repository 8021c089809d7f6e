/*
 * Reports the result of a sign task broadcast on the sign task screen. Whatever the result, it
 * then rechecks the tasks and reloads the user centre.
 */
package com.zenmedor.shike.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class SignTaskReceiver extends BroadcastReceiver {
	final SignTaskActivity activity;
	
	SignTaskReceiver(SignTaskActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.zenmedor.broadcasttest.SUCCESS".equals(intent
				.getAction())) {
			// On success the completion layout replaces the divider and execute layout, and the
			// notification names the task from taskInfo.
			activity.showSuccessNotification(activity.taskInfo.get("name"));
			activity.dividerView.setVisibility(View.GONE);
			activity.executeLayout.setVisibility(View.GONE);
			activity.completeLayout.setVisibility(View.VISIBLE);
		} else {
			activity.showFailureNotification(activity.taskInfo.get("name"));
		}
		
		activity.taskManager.checkTasks();
		activity.profileManager.loadUserCenter();
	}

}
