/*
 * Loads the user's message list off the main thread with no request parameters and sends the
 * outcome to ProfileLogic listeners: the ret_data string with 1073741853 on ret_code "0",
 * 268435473 on "999999", and 1073741854 otherwise.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class MessageListTask extends AsyncTask {
    final ProfileLogic logic;
    public String url;

    public MessageListTask(ProfileLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Object... params) {
        String msg="";
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url, null);
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--获取我的消息");
                // An empty reply returns early with 1073741854 and no data instead of failing in
                // the JSON parse.
                logic.sendMessage(1073741854);
                return result;
            }
            Log.i("ProfileLogic", "获取我的消息的Result: " + result);
            JSONObject json = new JSONObject(result);
            if (json.getString("ret_code").equals("0")) {
                msg = json.getString("ret_data");
                logic.sendMessage(1073741853, msg);
            }else if(json.getString("ret_code").equals("999999")){
                logic.sendMessage(268435473);
            } else {
                logic.sendMessage(1073741854, "");
            }
        } catch (Exception e) {
            Log.w("ProfileLogic", "网络请求异常");
            // msg is still empty unless ret_data was read before the exception, so listeners
            // always get a String here.
            logic.sendMessage(1073741854, msg);
            e.printStackTrace();
        }

        return result;
    }
}
