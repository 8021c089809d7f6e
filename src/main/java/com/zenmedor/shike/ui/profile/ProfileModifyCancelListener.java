/*
 * Dismisses the given dialog when clicked and does not read what was typed in its field.
 */
package com.zenmedor.shike.ui.profile;

import android.view.View;

class ProfileModifyCancelListener implements View.OnClickListener {
    final ProfileModifyActivitynew activity;
    private final InviteQqDialog dialog;

    ProfileModifyCancelListener(ProfileModifyActivitynew activity, InviteQqDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
