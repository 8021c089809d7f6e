/*
 * Runs one GET for the user's messages on the AsyncTask worker thread and reports the outcome to
 * the callback as a message code. The caller sets url and body before execute, and doInBackground
 * hands off to fetch. An empty reply or any exception sends 1073741856. ret_code "0" sends
 * 1073741855 with the whole reply text. "999999" sends 268435473, the code on which BaseActivity
 * opens the login screen from the screen in front.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class MarkMessagesReadTask extends AsyncTask {

    final ProfileLogic callback;

    public MarkMessagesReadTask(ProfileLogic callback) {
        this.callback = callback;
    }

    public String url;
    public String body;

    protected String fetch(Void... objs) {
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url,body);
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--读取我的消息");
                // Sent with no payload, unlike the other failure paths, which carry the reply
                // text.
                callback.sendMessage(1073741856);
                return result;
            }
            Log.i("ProfileLogic", "读取我的消息的Result: "+result);

            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("ret_code").equals("0")){

                    // The full response, not ret_data, is passed, so the receiver parses ret_data
                    // itself.
                    callback.sendMessage(1073741855, result);

            }else{
                if(jsonObject.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(1073741856, result);
            }
        } catch (Exception e) {
            Log.w("ProfileLogic", "网络请求异常");
            // result here is either "" or the body that failed to parse.
            callback.sendMessage(1073741856,result);
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }
}
