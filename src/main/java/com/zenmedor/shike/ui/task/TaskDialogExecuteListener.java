/*
 * Handles the execute button of the task detail dialog. It claims the selected task for the plat
 * channel only when usage access is available and the long-running service is active. Otherwise it
 * tells the user which condition is missing.
 */
package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.AppUtils;

class TaskDialogExecuteListener implements View.OnClickListener {
	final TaskListItemClickListener listener;
	
	TaskDialogExecuteListener(TaskListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (AppUtils.hasUsageAccessSettings(listener.activity.getApplicationContext())) {
			if (AppUtils.isLongRunServiceActive(listener.activity)) {

				//点击执行任务按钮
				HighpriceTaskListActivity.taskManager.receiveTask(null, "plat", listener.activity.appInfo.get("id"));


			} else {
				// With the service inactive, a long toast explains the problem and the system
				// usage access settings screen opens in a new task.
				Toast.makeText(listener.activity,listener.activity.getResources().getString(R.string.open_state),Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				listener.activity.startActivity(intent);
			}
		} else {
			Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.no_set_permissions), Toast.LENGTH_SHORT).show();
		}
	}

}
