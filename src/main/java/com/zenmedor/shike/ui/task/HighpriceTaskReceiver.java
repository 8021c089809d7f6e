/*
 * Reacts to task success and failure broadcasts on the high-price task screen by hiding the task
 * execution views. On success it also shows the completion layout, reloads the current tab and
 * refreshes the user centre.
 */
package com.zenmedor.shike.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class HighpriceTaskReceiver extends BroadcastReceiver {
	final HighpriceTaskListActivity activity;
	
	HighpriceTaskReceiver(HighpriceTaskListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.zenmedor.broadcasttest.SUCCESS".equals(intent.getAction())) {
			// Nothing changes while dividerView is null, and this guards the other detail views
			// that are read beside it.
			if (activity.dividerView != null) {
				activity.dividerView.setVisibility(View.GONE);
				activity.executeTaskLay.setVisibility(View.GONE);
				activity.taskCompleteLay.setVisibility(View.VISIBLE);
				activity.loadCurrentTabData();
				activity.profileManager.loadUserCenter();
			}
		} else if ("com.zenmedor.broadcasttest.FAIL".equals(intent.getAction())) {
			if (activity.dividerView != null) {
				activity.dividerView.setVisibility(View.GONE);
				activity.executeTaskLay.setVisibility(View.GONE);
			}
		}
	}

}
