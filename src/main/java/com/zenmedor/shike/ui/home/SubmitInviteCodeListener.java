/*
 * Submit action of the invite-code dialog. It sends a non-empty code to the activity's uploadApi
 * and then closes the dialog.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.dialog.InputInviteCodeDialog;

class SubmitInviteCodeListener implements View.OnClickListener {
    final LookOverFriendActivity activity;
    private final InputInviteCodeDialog dialog;

    SubmitInviteCodeListener(LookOverFriendActivity lookOverFriendActivity, InputInviteCodeDialog inputInviteCodeDialog) {
        this.activity = lookOverFriendActivity;
        this.dialog = inputInviteCodeDialog;
    }

    @Override
    public void onClick(View view) {
        // An empty entry shows a please-fill-in toast and returns, leaving the dialog open for
        // another try.
        if (this.dialog.getInviteCode().equals("")) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.please_fill_in_code), Toast.LENGTH_SHORT).show();
            return;
        }
        // The code is read from the dialog a second time, and that value is the one submitted.
        this.activity.uploadApi.submitInviteCode(this.dialog.getInviteCode());
        this.dialog.dismiss();
    }
}
