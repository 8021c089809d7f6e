/*
 * Exit button of the network failure dialog: it closes the dialog and then ends the whole process
 * with status zero through System.exit.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.NetworkFailDialog;

class ExitClickListener implements View.OnClickListener{
    private final NetworkFailDialog dialog;

    final StartPageeActivity activity;

    ExitClickListener(StartPageeActivity activity, NetworkFailDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        System.exit(0);
    }
}
