/*
 * Dismisses the update dialog on click. The held HomeActivity is not used.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final HomeActivity activity;
    private final UpdateDialog dialog;

    DismissDialogListener(HomeActivity homeActivity, UpdateDialog updateDialog) {
        this.activity = homeActivity;
        this.dialog = updateDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
