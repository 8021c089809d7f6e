/*
 * Sends the WeChat auth code set by ProfileLogic.bindWeChat to the server off the main thread and
 * reports the reply as a message. ret_code "0" sends 352321537 with ret_msg and marks the cached
 * profile as bound; "999999" sends 268435473; any other code sends 352321538 with ret_msg.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class BindWeChatTask extends AsyncTask{
    final ProfileLogic logic;
    String params;
    public String url;



    public BindWeChatTask (ProfileLogic logic){
        this.logic=logic;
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
                Log.w("ProfileLogic", "网络异常--绑定微信");
            }
            // An empty reply is only logged above and then fails to parse here, ending in the
            // catch with 352321538 and null.
            JSONObject json = new JSONObject(result);
            String message = json.getString("ret_msg");
            if(json.getString("ret_code").equals("0")){
                logic.sendMessage(352321537, message);
                // Assumes a cached profile: if getProfile() is null this throws after the success
                // message, and the catch then also sends 352321538.
                BaseApplication.getProfile().setIsbindWX("true");
            }else if(json.getString("ret_code").equals("999999")){
                logic.sendMessage(268435473);
            } else {
                Log.w("ProfileLogic", "绑定微信——FAIL: " + message);
                logic.sendMessage(352321538, message);
            }
        } catch (Exception e) {
            logic.sendMessage(352321538, null);
            e.printStackTrace();
        }

        return result;
    }
}
