/*
 * Later button of the update dialog: it only closes the dialog, with no download started and
 * nothing in the home activity changed.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

class UpdateLaterClickListener implements View.OnClickListener {
    private final UpdateDialog dialog;

    final HomeActivity activity;

    UpdateLaterClickListener(HomeActivity activity, UpdateDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
