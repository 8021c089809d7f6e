/*
 * Cancel handler for the QR-code save dialog on the binding screen: it only dismisses the dialog,
 * so no image is saved and no app is opened.
 */
package com.zenmedor.shike.ui.more;

import android.view.View;

import com.zenmedor.shike.ui.dialog.SavePicDialog;

class WeixinDismissClickListener implements View.OnClickListener {
    final WeiXinBindingActivity activity;
    private final SavePicDialog dialog;

    WeixinDismissClickListener(WeiXinBindingActivity weiXinBindingActivity, SavePicDialog savePicDialog) {
        this.activity = weiXinBindingActivity;
        dialog = savePicDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
