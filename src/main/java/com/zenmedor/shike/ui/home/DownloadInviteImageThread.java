/*
 * Background thread that downloads the invite image over HTTP GET into the activity's cacheFile.
 * It then decodes the file and draws the profile's invite code on it as a watermark. The marked
 * bitmap is saved through ImageFileUtil under the name "invite_code_img". The thread must be
 * started rather than run directly, because it does blocking network and file work. Any failure is
 * only logged or printed, so callers get no result or callback.
 */
package com.zenmedor.shike.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.ImageFileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadInviteImageThread extends Thread {
    final LookOverFriendActivity activity;
    private final String url;

    DownloadInviteImageThread(LookOverFriendActivity lookOverFriendActivity, String url) {
        this.activity = lookOverFriendActivity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Connecting and each read may each wait up to 8000 ms before throwing. That exception
            // lands in the catch below and ends the thread.
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);
            // Any non-200 response skips the download and only logs a failure message.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] buffer = new byte[1024];
                // The stream overwrites cacheFile, so the decode below reads only this download.
                FileOutputStream fileOutputStream = new FileOutputStream(this.activity.cacheFile);
                try {
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                } finally {
                    // Both are closed even when a read throws, and before decodeFile reads the
                    // complete download.
                    fileOutputStream.close();
                    inputStream.close();
                }
                Bitmap bitmap = BitmapFactory.decodeFile(this.activity.cacheFile.getAbsolutePath());
                // The watermark text is drawn at size 18 in the watermelon_red color. The profile
                // is read here without a null check, and an exception from it is caught below.
                bitmap = ImageFileUtil.drawWatermark(this.activity, bitmap, BaseApplication.getProfile().getInviteCode(), 18, this.activity.getResources().getColor(R.color.watermelon_red));
                ImageFileUtil.saveBitmap(this.activity, bitmap, "invite_code_img");
                return;
            }
            Log.i("LookOverFriendActivity", "获取图片失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
