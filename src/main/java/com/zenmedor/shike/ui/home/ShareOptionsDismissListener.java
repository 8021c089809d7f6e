/*
 * Closes the invite friend dialog when its dismiss control is clicked, without opening any share
 * target or changing the share activity.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.InviteFriendDialog;

class ShareOptionsDismissListener implements View.OnClickListener {
    private final InviteFriendDialog dialog;

    final NewShareActivity activity;

    ShareOptionsDismissListener(NewShareActivity activity, InviteFriendDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
