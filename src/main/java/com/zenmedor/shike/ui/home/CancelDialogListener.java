/*
 * Closes the invite-code input dialog when its view is clicked. The activity reference is stored
 * but never used here, so cancelling submits nothing.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.InputInviteCodeDialog;

class CancelDialogListener implements View.OnClickListener {
    final LookOverFriendActivity activity;
    private final InputInviteCodeDialog dialog;

    CancelDialogListener(LookOverFriendActivity lookOverFriendActivity, InputInviteCodeDialog inputInviteCodeDialog) {
        this.activity = lookOverFriendActivity;
        this.dialog = inputInviteCodeDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
