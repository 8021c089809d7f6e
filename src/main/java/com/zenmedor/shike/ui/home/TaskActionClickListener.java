/*
 * Handles the dialog's go button when usage access and the long-running service are both
 * available. Pending flag 0 claims the task through the task API. Flag 1 launches the installed
 * package after a timed open broadcast, or else installs an already downloaded APK. Without the
 * service it opens usage-access settings, and without usage access it shows a no-permission
 * message.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.AppUtils;

/**
 * 此类实现了一个动作执行监听器。
 */
class TaskActionClickListener implements View.OnClickListener {
	final TaskItemClickListener parent;

	TaskActionClickListener(TaskItemClickListener taskItemClickListener) {
		this.parent = taskItemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.hasUsageAccessSettings(parent.activity.getApplicationContext())) {
			if (AppUtils.isLongRunServiceActive(parent.activity)) {
				if (parent.activity.pendingFlag == 0) {
					// appInfo must have been set by TaskItemClickListener, and
					// DownloadDismissListener clears it when the dialog closes.
					NewHomeActivity.taskApi.receiveTask(null, "plat", parent.activity.appInfo.get("id"));
				} else if (parent.activity.pendingFlag == 1) {
					if (AppUtils.isPackageInstalled(parent.activity, parent.activity.packageName)) {
						NewHomeActivity.sendOpenBroadcast(NewHomeActivity.taskTime);
						NewHomeActivity.taskApi.launchApp(parent.activity.packageName, parent.activity);
					} else if (AppUtils.isApkDownloaded(parent.activity.launchTarget)) {
						BasicActivity.installApk(parent.activity.launchTarget);
					}
				}

			} else {
				Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				parent.activity.startActivity(intent);
			}
		} else {
			Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.no_set_permissions), Toast.LENGTH_SHORT).show();
		}
	}
}
