/*
 * Handles taps on the new-user task list. A row whose complete is "0" opens its task target from
 * its name and config_param. A finished row whose hasPoint is "0" asks the task manager to finish
 * the achievement task by id. Any other finished row does nothing.
 */
package com.zenmedor.shike.ui.task;

import android.view.View;
import android.widget.AdapterView;

class NewBirdItemClickListener implements AdapterView.OnItemClickListener {
	final NewBirdTaskActivity activity;
	
	NewBirdItemClickListener(NewBirdTaskActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//判断当前任务是否已完成
		if (activity.taskLogList.get(position).get("complete").equals("0")) {
			activity.openTaskTarget(activity.taskLogList.get(position).get("name"), activity.taskLogList.get(position).get("config_param"));
		} else if (activity.taskLogList.get(position).get("hasPoint").equals("0")){
			//已完成且hasPoint为0时领取积分
			activity.taskManager.finishAchieveTask(activity.taskLogList.get(position).get("id"), null);
		}
	}

}
