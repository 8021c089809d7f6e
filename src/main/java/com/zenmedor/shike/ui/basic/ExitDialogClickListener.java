/*
 * Click listener for the NetworkFailDialog: it dismisses the dialog and then ends the whole
 * process with System.exit(0), not just the activity.
 */
package com.zenmedor.shike.ui.basic;

import android.view.View;

import com.zenmedor.shike.ui.dialog.NetworkFailDialog;

class ExitDialogClickListener implements View.OnClickListener {

    /*************************************************
     * inner var
     ************************************************/
    private final NetworkFailDialog dialog;
    final BasicActivity activity;

    ExitDialogClickListener(BasicActivity activity,
                            NetworkFailDialog networkFailDialog) {
        this.activity = activity;
        this.dialog = networkFailDialog;
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // System.exit stops the process at once, so later lifecycle callbacks such as onDestroy
        // cannot be counted on to run.
        System.exit(0);
    }
}
