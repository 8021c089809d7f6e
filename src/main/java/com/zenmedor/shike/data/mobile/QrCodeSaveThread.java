/*
 * Saves a bitmap off the main thread through ProfileLogic.saveBitmap under the name "XZ_qrcode".
 * The caller sets bitmap and context before start, and any exception from saving is reported as
 * 1073741850.
 */
package com.zenmedor.shike.data.mobile;

import android.content.Context;
import android.graphics.Bitmap;

class QrCodeSaveThread extends Thread {

    final ProfileLogic callback;

    public Bitmap bitmap;
    public Context context;


    QrCodeSaveThread(ProfileLogic callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.saveBitmap(bitmap, "XZ_qrcode", context);
        }catch (Exception e)
        {
            callback.sendMessage(1073741850);
            e.printStackTrace();
        }
    }

}
