/*
 * Shares an image to a WeChat chat via ShareImgUI. The moments listener uses the same package with
 * the timeline component.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;

class ShareToWechatListener implements View.OnClickListener {
    final LookOverFriendActivity activity;

    ShareToWechatListener(LookOverFriendActivity lookOverFriendActivity) {
        this.activity = lookOverFriendActivity;
    }

    @Override
    public void onClick(View view) {
        // The share only starts when shareTargets contains WeChat's package. Otherwise an
        // install-WeChat toast is shown.
        if (this.activity.shareTargets.containsKey("com.tencent.mm")) {
            this.activity.shareToWeixin("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
        }
    }
}
