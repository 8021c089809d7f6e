/*
 * Shares to the WeChat timeline by asking the activity to open WeChat's ShareToTimeLineUI
 * component.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;

class ShareToMomentsListener implements View.OnClickListener {
    final LookOverFriendActivity activity;

    ShareToMomentsListener(LookOverFriendActivity lookOverFriendActivity) {
        this.activity = lookOverFriendActivity;
    }

    @Override
    public void onClick(View view) {
        // shareTargets is keyed by package name. A missing key means WeChat is absent, and a toast
        // asks the user to install it.
        if (this.activity.shareTargets.containsKey("com.tencent.mm")) {
            this.activity.shareToWeixin("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
        }
    }
}
