/*
 * Handles a click on the invite-code dialog that submits an empty code, but only while the
 * dialog's field is empty.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.InputInviteCodeDialog;

class ClearInviteCodeListener implements View.OnClickListener {
    final LookOverFriendActivity activity;
    private final InputInviteCodeDialog dialog;

    ClearInviteCodeListener(LookOverFriendActivity lookOverFriendActivity, InputInviteCodeDialog inputInviteCodeDialog) {
        this.activity = lookOverFriendActivity;
        this.dialog = inputInviteCodeDialog;
    }

    @Override
    public void onClick(View view) {
        // A non-empty entry makes this click do nothing, so the dialog stays open.
        if (this.dialog.getInviteCode().equals("")) {
            this.activity.uploadApi.submitInviteCode("");
            this.dialog.dismiss();
        }
    }
}
