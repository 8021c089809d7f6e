package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

class WeChatShareListener implements View.OnClickListener {
    final NewShareActivity activity;

    WeChatShareListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // shareTargets is keyed by package name; a missing key counts as not installed, and only a
        // toast is shown.
        if (activity.shareTargets.containsKey("com.tencent.mm")) {
            activity.shareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
        }
    }
}
