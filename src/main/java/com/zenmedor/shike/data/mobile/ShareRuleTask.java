/*
 * Fetches the share rules with a GET that carries no body and forwards the result to ProfileLogic.
 * On ret_code "0" it sends ret_data as a String with -1879048187. "999999" sends 268435473. Other
 * codes send -1879048186 with the parsed JSONObject as payload, and exceptions send the same code
 * with no payload.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class ShareRuleTask extends AsyncTask {

    final ProfileLogic callback;

    //ShareRuleTask的构造函数
    public ShareRuleTask(ProfileLogic callback) {
        this.callback = callback;
    }

    public String url;

    protected String fetch(Void... objs) {
        // An empty url is only logged, and the request still goes ahead.
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url, null);
            // An empty reply is only logged; the parse that follows throws and the catch reports
            // it.
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--获取晒单规则");
            }
            Log.i("ProfileLogic", "获取晒单规则的Result: " + result);

            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("ret_code").equals("0")) {
                String data = jsonObject.getString("ret_data");

                callback.sendMessage(-1879048187, data);

            } else {
                // The failure message from this branch carries a JSONObject, while the catch sends
                // the same code with no payload, so a receiver must handle both forms.
                if(jsonObject.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(-1879048186, jsonObject);

            }
        } catch (Exception e) {
            // Any exception, including an empty or non-JSON result, ends in the failure code, with
            // no data.
            Log.w("ProfileLogic", "网络请求异常");
            callback.sendMessage(-1879048186);
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }
}
