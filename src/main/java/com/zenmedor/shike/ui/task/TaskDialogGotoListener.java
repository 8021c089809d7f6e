package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.AppUtils;

class TaskDialogGotoListener implements View.OnClickListener {
	final TaskListItemClickListener holder;
	
	TaskDialogGotoListener(TaskListItemClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (AppUtils.hasUsageAccessSettings(holder.activity.getApplicationContext())) {
			if (AppUtils.isLongRunServiceActive(holder.activity)) {

				// Tab 0 executes the plat task by id. Tab 1 starts the timer and opens the
				// installed app, or installs an existing download. Other tabs do nothing.
				if (HighpriceTaskListActivity.currentTabIndex == 0) {
					String channel = "plat";
					String media = holder.activity.appInfo.get("id");
					HighpriceTaskListActivity.taskManager.receiveTask(null, channel, media);

				} else if (HighpriceTaskListActivity.currentTabIndex == 1) {
					if (AppUtils.isPackageInstalled(holder.activity, holder.activity.packageName)) {
						HighpriceTaskListActivity.sendOpenBroadcast(HighpriceTaskListActivity.taskTime);
						HighpriceTaskListActivity.taskManager.launchApp(holder.activity.packageName, holder.activity);
					} else {
						// If the app is neither installed nor downloaded, the click does nothing.
						if (AppUtils.isApkDownloaded(holder.activity.apkPath)) {
							BasicActivity.installApk(holder.activity.apkPath);
						}
					}
				}
			} else {
				// Unlike the execute button, no toast is shown before the settings screen opens.
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				holder.activity.startActivity(intent);
			}
		} else {
			Toast.makeText(holder.activity, holder.activity.getResources().getString(R.string.no_set_permissions), Toast.LENGTH_SHORT).show();
		}
	}

}
