/*
 * Copies the signed-in profile's invite code to the system clipboard as plain text labelled
 * "inviteCode" and confirms with a short toast.
 */
package com.zenmedor.shike.ui.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;

class CopyInviteCodeListener implements View.OnClickListener {
    final NewShareActivity activity;

    CopyInviteCodeListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a profile the click does nothing: no clip is set and no toast is shown.
        if (BaseApplication.getProfile() != null) {
            ClipData myClip = ClipData.newPlainText("inviteCode", BaseApplication.getProfile().getInviteCode());
            myClipboard.setPrimaryClip(myClip);
            Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }
}
