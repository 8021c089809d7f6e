/*
 * Serves as the task dialog's show callback; onShow is empty, so showing the dialog starts no
 * extra work.
 */
package com.zenmedor.shike.ui.task;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final SignTaskItemClickListener listener;

    DialogShowListener(SignTaskItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }
}
