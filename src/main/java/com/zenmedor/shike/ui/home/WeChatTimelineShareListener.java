/*
 * Shares to the WeChat timeline through the activity's shareApp when WeChat's package is a key in
 * shareTargets; otherwise a toast asks the user to install WeChat.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

class WeChatTimelineShareListener implements View.OnClickListener {
    final NewShareActivity activity;

    WeChatTimelineShareListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.shareTargets.containsKey("com.tencent.mm")) {
            activity.shareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        } else {
            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
        }
    }
}
