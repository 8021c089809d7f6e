/*
 * Opens the task profile screen for a tapped recommended task. It passes the task's map and, when
 * its id matches a pending task, that pending task's map; otherwise it passes an empty map.
 */
package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;

class RecommendTaskClickListener implements AdapterView.OnItemClickListener {
    final RecommendTaskListActivity activity;

    RecommendTaskClickListener(RecommendTaskListActivity activity) {
        this.activity = activity;
    }

    /**
     * Scans every pending task without stopping at a match, so the last match becomes
     * activity.taskInfo; an empty pending list returns false.
     */
    private boolean findClaimedTask(int position) {
        boolean isClaimed = false;
        String taskId = activity.taskList.get(position).get("taskid");
        for (int i = 0; i < activity.pendingTaskList.size(); i++) {
            Object pendingTaskId = activity.pendingTaskList.get(i).get("taskid");
            // This comparison is null-safe: a task without "taskid" matches a pending task that
            // also lacks one.
            if (taskId == null ? pendingTaskId == null : taskId.equals(pendingTaskId)) {
                activity.taskInfo = activity.pendingTaskList.get(i);
                isClaimed = true;
            }
        }
        return isClaimed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent("cn.sns.shike.TASK_PROFILE_ACTIVITY");
        i.putExtra("infolist", (Serializable) activity.taskList.get(position));
        if (findClaimedTask(position)) {
            Log.i("RecommendTaskListActivity","当前任务已被领取");
            i.putExtra("currentlist", (Serializable) activity.taskInfo);
        } else {
            Log.i("RecommendTaskListActivity","当前任务未被领取");
            i.putExtra("currentlist", new HashMap<String, String>());
        }
        activity.startActivity(i);
    }
}
