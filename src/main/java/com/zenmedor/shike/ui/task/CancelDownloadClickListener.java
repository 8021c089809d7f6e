/*
 * Handles the task dialog's find-more button. It dismisses the dialog and, only while a download
 * service is held, cancels the download, clears the reference, unbinds from the application and
 * shows a toast.
 */
package com.zenmedor.shike.ui.task;

import android.view.View;
import android.widget.Toast;

class CancelDownloadClickListener implements View.OnClickListener {
    final SignTaskItemClickListener listener;

    CancelDownloadClickListener(SignTaskItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.taskDialog.dismiss();
        // A null service means no download is active, so a later tap only dismisses the dialog.
        if (listener.activity.downloadService != null) {
            listener.activity.downloadService.cancelDownload();
            listener.activity.downloadService = null;
            listener.activity.getApplication().unbindService(listener.activity.serviceConnection);
            Toast.makeText(listener.activity, "取消下载", Toast.LENGTH_SHORT).show();
        }
    }
}
