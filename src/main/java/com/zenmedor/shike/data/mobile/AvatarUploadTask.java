/*
 * Uploads a local image file in the background and reports the outcome to a ProfileLogic as
 * numeric message codes. The caller sets filePath before execute; doInBackground calls fetch,
 * which posts the file, and sendMessage is called on the worker thread.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

/**
 * Posts the image at filePath to a fixed URL; unlike ImageUploadTask the response is not parsed.
 */
public class AvatarUploadTask extends AsyncTask {

    final ProfileLogic callback;

    /**
     * Package-private, so it is set by code in the same package before the task runs; when null or
     * empty no upload is made.
     */
    String filePath;
    //AvatarUploadTask的构造函数
    public AvatarUploadTask(ProfileLogic callback)
    {
        this.callback = callback;
    }


    protected String fetch(Void... objs) {
        String result = "";

        if (TextUtils.isEmpty(filePath)) {

            Log.i("ProfileLogic", "未更新图片，filepath为空！");
            // An empty path gets the same code as a successful upload, with null in place of the
            // returned URL.
            callback.sendMessage(1073741826, null);
        } else {
            try {

                result = HttpHelper.postImage("http://api.appserver.example/",filePath);
                Log.i("ProfileLogic", "上传头像至服务器，返回的信息URL:"+result);
                // postImage returns "" when the upload fails, e.g. without a network.
                if (TextUtils.isEmpty(result)) {
                    callback.sendMessage(1073741827, null);
                } else {
                    callback.sendMessage(1073741826, result);
                }
            } catch (Exception e) {
                // An exception from postImage gets the same failure code and null payload as an
                // empty reply.
                callback.sendMessage(1073741827, null);
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }
}
