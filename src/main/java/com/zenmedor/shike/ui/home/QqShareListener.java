package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

class QqShareListener implements View.OnClickListener {
    final NewShareActivity activity;

    QqShareListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // shareTargets is keyed by package name; a missing key counts as not installed, and only a
        // toast is shown.
        if (activity.shareTargets.containsKey("com.tencent.mobileqq")) {
            activity.shareApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        } else {
            Toast.makeText(activity, "请先安装QQ应用", Toast.LENGTH_SHORT).show();
        }
    }
}
