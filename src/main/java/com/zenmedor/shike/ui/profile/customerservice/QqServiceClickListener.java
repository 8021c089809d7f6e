/*
 * On click, opens a chat with a fixed service number through startQqChat, which
 * CustomerServiceActivity inherits from BasicActivity, when either of the two checked chat
 * packages is installed. Otherwise it shows a short toast asking the user to install the app.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.AppUtils;

class QqServiceClickListener implements View.OnClickListener {
    final CustomerServiceActivity activity;

    QqServiceClickListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isPackageInstalled(activity, "com.tencent.qqlite") ||AppUtils.isPackageInstalled(activity, "com.tencent.mobileqq")){
            String qq = "1234567890";
            activity.startQqChat(qq);
        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.please_install_qq), Toast.LENGTH_SHORT).show();
        }
    }
}
