package com.zenmedor.shike.ui.task;

import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

class SignTaskItemClickListener implements AdapterView.OnItemClickListener {
    final SignTaskActivity activity;

    SignTaskItemClickListener(SignTaskActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new detail dialog for each tap and wires its buttons. It shows only when "hadDo"
     * is "0" and hasStarted() is true, and then claims the task; a missing "hadDo" throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The listeners read activity.taskInfo when clicked, not a copy, so a later tap changes
        // the task they act on.
        activity.taskInfo = activity.taskData.get(position);
        activity.taskDialog = new TaskDetailDialog(activity);
        activity.taskDialog.setCanceledOnTouchOutside(false);
        Window window = activity.taskDialog.getWindow();
        activity.bindViews(window);
        activity.taskDialog.setExecuteListener(new OpenAppClickListener(this, window));
        activity.taskDialog.setGotoListener(new OpenAppClickListener(this, window));
        activity.taskDialog.setFindMoreListener(new CancelDownloadClickListener(this));
        activity.taskDialog.setCancelListener(new CancelDownloadDialogListener(this));
        activity.taskDialog.setOnShowListener(new DialogShowListener(this));
        activity.taskDialog.setOnDismissListener(new SignTaskDismissListener(this));
        if (activity.taskInfo.get("hadDo").equals("0") && activity.hasStarted()) {
            activity.executeButton.setEnabled(false);
            activity.taskDialog.show();
            activity.taskManager.receiveTask(null, "plat", activity.taskInfo.get("id"));
        }
    }
}
