/*
 * Closes the invite-friend dialog shown by LookOverFriendActivity when its view is clicked. The
 * activity field is kept but not read.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.InviteFriendDialog;

class DismissLookOverDialogListener implements View.OnClickListener {
    final LookOverFriendActivity activity;
    private final InviteFriendDialog dialog;

    DismissLookOverDialogListener(LookOverFriendActivity lookOverFriendActivity, InviteFriendDialog inviteFriendDialog) {
        this.activity = lookOverFriendActivity;
        this.dialog = inviteFriendDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
