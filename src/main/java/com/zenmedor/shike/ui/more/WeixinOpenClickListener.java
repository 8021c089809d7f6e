/*
 * Confirm handler for the QR-code dialog on the binding screen. It saves the activity's QR bitmap
 * through the activity's presenter, closes the dialog, then opens another app's launcher activity
 * in a new task.
 */
package com.zenmedor.shike.ui.more;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.ui.dialog.SavePicDialog;

class WeixinOpenClickListener implements View.OnClickListener {
    final WeiXinBindingActivity activity;
    private final SavePicDialog dialog;

    WeixinOpenClickListener(WeiXinBindingActivity weiXinBindingActivity, SavePicDialog savePicDialog) {
        this.activity = weiXinBindingActivity;
        dialog = savePicDialog;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.saveQrCode(activity.qrCodeBitmap, activity);
        dialog.dismiss();
        // The save runs before the launch, so the image is saved even when the target app is
        // missing and the toast below shows instead.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The new-task flag starts the other app in its own task rather than on this
            // activity's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
        }
    }
}
