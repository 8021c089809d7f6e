/*
 * Handles the dialog's execute and go-to buttons for a sign task. It stores the task's package and
 * process ids and broadcasts an open event. Then it launches the app if installed, installs an
 * already downloaded APK, or starts a download and swaps the execute button for the progress
 * views. When usage access settings exist, a long-running service check comes first, and if that
 * check fails the user is sent to the usage access screen.
 */
package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.AppUtils;
import com.zenmedor.shike.utils.log.Logger;

class OpenAppClickListener implements View.OnClickListener {
    final SignTaskItemClickListener listener;
    /**
     * Dialog window whose context is used to launch the installed app.
     */
    private final Window window;

    OpenAppClickListener(SignTaskItemClickListener listener, Window window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Both branches run the same open sequence; only this one adds the long-running service
        // check.
        if (AppUtils.hasUsageAccessSettings(listener.activity)) {
            if (AppUtils.isLongRunServiceActive(listener.activity)) {
                // "a_package" and "processid" must be present. They are trimmed when stored, but the
                // install check and the launch use "a_package" untrimmed.
                listener.activity.storeTaskIds(listener.activity.taskInfo.get("a_package").trim(),
                        listener.activity.taskInfo.get("processid").trim());
                listener.activity.sendOpenBroadcast();
                if (AppUtils.isPackageInstalled(listener.activity, listener.activity.taskInfo.get("a_package"))) {
                    Logger.debug("SignTaskActivity", "app is exist");
                    listener.activity.taskManager.launchApp(listener.activity.taskInfo.get("a_package"), window.getContext());
                } else {
                    // The APK is looked up by the task's "name" value, the same name passed to
                    // startDownload below.
                    if(AppUtils.isApkDownloaded(listener.activity.taskInfo.get("name"))){
                        listener.activity.storeTaskIds(listener.activity.taskInfo.get("a_package").trim(),
                                listener.activity.taskInfo.get("processid").trim());
                        BasicActivity.installApk(listener.activity.taskInfo.get("name"));
                    }else{
                        Toast.makeText(listener.activity, "应用未安装，重新下载", Toast.LENGTH_SHORT).show();
                        // The download starts from the "a_url" value under the task's "name".
                        listener.activity.startDownload(listener.activity.taskInfo.get("a_url"),
                                listener.activity.taskInfo.get("name"));
                        // The execute button is hidden and the hint, progress bar and placeholder
                        // are shown, so the progress handler's updates become visible.
                        listener.activity.executeButton.setVisibility(View.GONE);
                        listener.activity.downloadHintView.setVisibility(View.VISIBLE);
                        listener.activity.downloadProgress.setVisibility(View.VISIBLE);
                        listener.activity.placeholderView.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // FLAG_ACTIVITY_NEW_TASK is added to open the settings screen; no task ids are
                // stored on this path.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                listener.activity.startActivity(intent);
            }
        } else {
            // Without usage access settings the long-running service check is skipped and the task
            // opens directly.
            listener.activity.storeTaskIds(listener.activity.taskInfo.get("a_package").trim(),
                    listener.activity.taskInfo.get("processid").trim());
            listener.activity.sendOpenBroadcast();
            if (AppUtils.isPackageInstalled(listener.activity, listener.activity.taskInfo.get("a_package"))) {
                Logger.debug("SignTaskActivity", "app is exist");
                listener.activity.taskManager.launchApp(listener.activity.taskInfo.get("a_package"), window.getContext());
            } else {
                if(AppUtils.isApkDownloaded(listener.activity.taskInfo.get("name"))){
                    listener.activity.storeTaskIds(listener.activity.taskInfo.get("a_package").trim(),
                            listener.activity.taskInfo.get("processid").trim());
                    BasicActivity.installApk(listener.activity.taskInfo.get("name"));
                }else {
                    Toast.makeText(listener.activity, "应用未安装，重新下载", Toast.LENGTH_SHORT).show();
                    listener.activity.startDownload(listener.activity.taskInfo.get("a_url"),
                            listener.activity.taskInfo.get("name"));
                    listener.activity.executeButton.setVisibility(View.GONE);
                    listener.activity.downloadHintView.setVisibility(View.VISIBLE);
                    listener.activity.downloadProgress.setVisibility(View.VISIBLE);
                    listener.activity.placeholderView.setVisibility(View.VISIBLE);

                }
            }
        }

    }
}
