/*
 * Fetches the share code for ProfileLogic.loadShareCode off the main thread and passes the reply
 * on as a message. ret_code "0" sends the ret_data string with -1879048185, "999999" sends
 * 268435473, and any other code sends -1879048184.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class InviteCodeTask extends AsyncTask {
    final ProfileLogic logic;
    public String url;
    public String params;

    public InviteCodeTask(ProfileLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Object... objects) {
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url, params);
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--获取我的消息");
            }
            Log.i("ProfileLogic", "获取我的二维码的Result: " + result);
            // An empty reply is only logged above; it fails to parse here and goes to the catch.
            JSONObject json = new JSONObject(result);
            if (json.getString("ret_code").equals("0")) {
                String data = json.getString("ret_data");
                logic.sendMessage(-1879048185, data);

            } else if(json.getString("ret_code").equals("999999")){
                logic.sendMessage(268435473);
            }else {
                // Listeners get the whole parsed JSONObject here, not a string as on success.
                logic.sendMessage(-1879048184, json);
            }
        } catch (Exception e) {
            // Network or parse errors end in the failure code, with no data.
            Log.w("ProfileLogic", "网络请求异常");
            logic.sendMessage(-1879048184);
            e.printStackTrace();
        }

        return result;
    }
}
