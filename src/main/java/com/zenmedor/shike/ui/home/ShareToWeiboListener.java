/*
 * Shares to Weibo by passing Weibo's composer activity to the activity's shareToWeixin method.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;

class ShareToWeiboListener implements View.OnClickListener {
    final LookOverFriendActivity activity;

    ShareToWeiboListener(LookOverFriendActivity lookOverFriendActivity) {
        this.activity = lookOverFriendActivity;
    }

    @Override
    public void onClick(View view) {
        // The share requires the Weibo package to be in shareTargets. Otherwise a toast asks the
        // user to install it.
        if (this.activity.shareTargets.containsKey("com.sina.weibo")) {
            this.activity.shareToWeixin("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.please_install_blog), Toast.LENGTH_SHORT).show();
        }
    }
}
