/*
 * Handles the go-to button of the task detail dialog, branching on the static currentTabIndex. The
 * same usage access and service checks as the execute button apply. Tab 0 claims the task. Tab 1
 * launches the app if it is installed, or installs a downloaded apk if it is not.
 */
package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.AppUtils;

class TaskDialogGotoListener implements View.OnClickListener {
	final TaskListItemClickListener listener;
	
	TaskDialogGotoListener(TaskListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (AppUtils.hasUsageAccessSettings(listener.activity.getApplicationContext())) {
			if (AppUtils.isLongRunServiceActive(listener.activity)) {

				// Tab 2 and any other index fall through with no action.
				if (HighpriceTaskListActivity.currentTabIndex == 0) {
					HighpriceTaskListActivity.taskManager.receiveTask(null, "plat", listener.activity.appInfo.get("id"));

				} else if (HighpriceTaskListActivity.currentTabIndex == 1) {
					if (AppUtils.isPackageInstalled(listener.activity, listener.activity.packageName)) {
						// The open broadcast goes out before the launch and carries the shared
						// taskTime.
						HighpriceTaskListActivity.sendOpenBroadcast(HighpriceTaskListActivity.taskTime);
						HighpriceTaskListActivity.taskManager.launchApp(listener.activity.packageName, listener.activity);
					} else {
						// If the package is neither installed nor downloaded, the tap does
						// nothing.
						if (AppUtils.isApkDownloaded(listener.activity.apkPath)) {
							BasicActivity.installApk(listener.activity.apkPath);
						}
					}
				}
			} else {
				// Unlike the execute button, this branch shows no toast before opening the usage
				// access settings.
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				listener.activity.startActivity(intent);
			}
		} else {
			Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.no_set_permissions), Toast.LENGTH_SHORT).show();
		}
	}

}
