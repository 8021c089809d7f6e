/*
 * Retry button of the network failure dialog: it closes the dialog, then has the start page
 * activity run its environment check again.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.NetworkFailDialog;

class ConfirmClickListener implements View.OnClickListener{
    private final NetworkFailDialog dialog;

    final StartPageeActivity activity;

    ConfirmClickListener(StartPageeActivity activity, NetworkFailDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.checkEnvironment();
    }
}
