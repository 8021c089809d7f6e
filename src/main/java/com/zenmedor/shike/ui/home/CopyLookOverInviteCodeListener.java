/*
 * Copies the signed-in profile's invite code to the system clipboard under the label "inviteCode",
 * then confirms with a short toast.
 */
package com.zenmedor.shike.ui.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;

class CopyLookOverInviteCodeListener implements View.OnClickListener {
    final LookOverFriendActivity activity;

    CopyLookOverInviteCodeListener(LookOverFriendActivity lookOverFriendActivity) {
        this.activity = lookOverFriendActivity;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no profile, the click neither copies nor shows the toast. The profile is fetched
        // again for the code, so both reads must return a profile.
        if (BaseApplication.getProfile() != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("inviteCode", BaseApplication.getProfile().getInviteCode()));
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
        }
    }
}
