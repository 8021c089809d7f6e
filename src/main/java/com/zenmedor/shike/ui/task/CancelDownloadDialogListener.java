/*
 * Handles the task dialog's cancel button with the same steps as the find-more handler: dismiss,
 * then, if a download service is held, cancel it, clear the reference, unbind and show a toast.
 */
package com.zenmedor.shike.ui.task;

import android.view.View;
import android.widget.Toast;

class CancelDownloadDialogListener implements View.OnClickListener {
    final SignTaskItemClickListener listener;

    CancelDownloadDialogListener(SignTaskItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.taskDialog.dismiss();
        if (listener.activity.downloadService!=null) {
            listener.activity.downloadService.cancelDownload();
            // The null reference left here makes any later tap only dismiss the dialog.
            listener.activity.downloadService = null;
            listener.activity.getApplication().unbindService(listener.activity.serviceConnection);
            Toast.makeText(listener.activity, "取消下载", Toast.LENGTH_SHORT).show();
        }
    }
}
