/*
 * Cancel handler for the invite code dialog: it closes the dialog without reading or submitting
 * the entered code.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.InputInviteCodeDialog;

class ShareDialogDismissListener implements View.OnClickListener {
    private final InputInviteCodeDialog dialog;

    final NewShareActivity activity;

    ShareDialogDismissListener(NewShareActivity activity, InputInviteCodeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
