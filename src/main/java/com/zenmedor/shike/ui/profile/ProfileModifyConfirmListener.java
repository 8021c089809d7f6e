package com.zenmedor.shike.ui.profile;

import android.view.View;
import android.widget.EditText;

class ProfileModifyConfirmListener implements View.OnClickListener {
    final ProfileModifyActivitynew activity;
    private final InviteQqDialog dialog;

    ProfileModifyConfirmListener(ProfileModifyActivitynew activity, InviteQqDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Reads the dialog's text field and sends it as the QQ number, then closes the dialog.
     */
    @Override
    public void onClick(View view) {
        // getInputField is declared to return View, so the cast is needed to read the text. The
        // text is passed on as typed, empty included.
        String qq = ((EditText) dialog.getInputField()).getText().toString();
        activity.profileService.updateUserInfo(null, qq);
        dialog.dismiss();
    }
}
