/*
 * Submit button of the invite code dialog: it hands a non-empty code to the activity's share
 * presenter and then closes the dialog.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.ui.dialog.InputInviteCodeDialog;

class InviteCodeSubmitListener implements View.OnClickListener {
    private final InputInviteCodeDialog dialog;

    final NewShareActivity activity;

    InviteCodeSubmitListener(NewShareActivity activity, InputInviteCodeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An empty code only shows a toast and leaves the dialog open for another try.
        if (dialog.getInviteCode().equals("")) {
            Toast.makeText(activity, "请填写邀请码", Toast.LENGTH_SHORT).show();
        } else {
            activity.sharePresenter.submitInviteCode(dialog.getInviteCode());
            dialog.dismiss();
        }
    }
}
