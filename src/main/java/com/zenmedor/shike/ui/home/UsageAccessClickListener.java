/*
 * Reads the task id from the activity's appInfo, so it only works while TaskItemClickListener has
 * a row selected. When the service check fails, a long toast is shown before usage-access settings
 * open.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.AppUtils;

/**
 * 领取任务的点击监听器：权限与服务状态正常时领取任务，否则引导打开使用情况访问设置或提示没有权限。
 */
class UsageAccessClickListener implements View.OnClickListener {

	final TaskItemClickListener parent;

	UsageAccessClickListener(TaskItemClickListener taskItemClickListener) {
		this.parent = taskItemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.hasUsageAccessSettings(parent.activity.getApplicationContext())) {
			if (AppUtils.isLongRunServiceActive(parent.activity)) {
				// DownloadDismissListener clears appInfo when the dialog closes, so this call
				// depends on the dialog still being open.
				NewHomeActivity.taskApi.receiveTask(null, "plat", parent.activity.appInfo.get("id"));
			} else {
				Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.open_state), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				parent.activity.startActivity(intent);
			}
		} else {
			Toast.makeText(parent.activity, parent.activity.getResources().getString(R.string.no_set_permissions), Toast.LENGTH_SHORT).show();
		}
	}
}
