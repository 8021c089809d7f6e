package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

class WeiboShareListener implements View.OnClickListener {
    final NewShareActivity activity;

    WeiboShareListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // shareTargets is keyed by package name; a missing key counts as not installed, and only a
        // toast is shown.
        if (activity.shareTargets.containsKey("com.sina.weibo")) {
            activity.shareApp("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        } else {
            Toast.makeText(activity, "请先安装微博应用", Toast.LENGTH_SHORT).show();
        }
    }
}
