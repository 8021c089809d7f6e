/*
 * Shares to QQ through the activity's shareToComponent, aimed at QQ's JumpActivity component.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;

class ShareToQqListener implements View.OnClickListener {
    final LookOverFriendActivity activity;

    ShareToQqListener(LookOverFriendActivity lookOverFriendActivity) {
        this.activity = lookOverFriendActivity;
    }

    @Override
    public void onClick(View view) {
        // If the QQ package is not in shareTargets, the user gets an install-QQ toast instead of
        // the share.
        if (this.activity.shareTargets.containsKey("com.tencent.mobileqq")) {
            this.activity.shareToComponent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.please_install_qq), Toast.LENGTH_SHORT).show();
        }
    }
}
