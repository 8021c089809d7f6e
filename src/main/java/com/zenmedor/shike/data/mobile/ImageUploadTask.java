/*
 * Posts the file at filePath in the background and reports the result to ProfileLogic as message
 * codes. The caller sets filePath first; fetch uploads it and parses the reply as JSON. On
 * ret_code "0" it passes the whole raw reply string, not just ret_data, with 1073741826. "999999"
 * sends 268435473, and other codes or any exception send 1073741827 with null.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class ImageUploadTask extends AsyncTask {

    final ProfileLogic callback;

    String filePath;

    //ImageUploadTask的构造函数
    public ImageUploadTask(ProfileLogic callback)
    {
        this.callback = callback;
    }


    protected String fetch(Void... objs) {
        String result = "";

        if (TextUtils.isEmpty(filePath)) {
            Log.i("ProfileLogic", "未更新图片，filepath为空！");
            // No request is made here, and the success code goes out with a null payload.
            callback.sendMessage(1073741826, null);
        } else {
            try {
                result = HttpHelper.postImage("http://api.appserver.example/pic/uploadImg?format=json",filePath);
                Log.i("ProfileLogic", "上传头像至服务器，返回的信息URL:"+result);
                // An empty reply is only logged; parsing "" then throws and the catch sends
                // 1073741827.
                if (TextUtils.isEmpty(result)) {
                    Log.w("ProfileLogic", "网络异常--获取上传头像消息");
                }
                JSONObject jsonObject = new JSONObject(result);
                //Data对象
                if (jsonObject.getString("ret_code").equals("0")) {
                    callback.sendMessage(1073741826, result);
                }
                else{
                    if(jsonObject.getString("ret_code").equals("999999"))
                        callback.sendMessage(268435473);
                    else
                        callback.sendMessage(1073741827, null);
                }
            } catch (Exception e) {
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
