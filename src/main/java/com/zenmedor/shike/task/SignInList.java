/*
 * Loads the daily sign-in task list in the background and forwards only its dayTaskList part to a
 * TaskLogic. Success sends 318767113, failure sends 318767114, and ret_code "999999" sends
 * 268435473. Only url is set by the caller. The request carries no extra parameters.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class SignInList extends AsyncTask<Void, Void, String> {
    final TaskLogic logic;
    public String url;

    public SignInList(TaskLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Void... params1) {
        String data = "";
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            // No parameter string is passed; httpGet receives null alongside the url.
            result = HttpHelper.httpGet(url, null);
            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--获取签到列表信息");
                this.logic.sendMessage(318767114);
                return result;
            }
            Log.i("TaskLogic", "获取签到列表信息的Result: " + result);
            JSONObject json = new JSONObject(result);
            String code = json.getString("ret_code");
            if (code.equals("0")) {
                // Success needs ret_data to be a JSON object with a dayTaskList key, and only that
                // value's string form is forwarded. If ret_data is not an object or the key is
                // absent, the exception goes to the catch and 318767114 is sent.
                data = json.getJSONObject("ret_data").getString("dayTaskList");
                this.logic.sendMessage(318767113, data);
            } else if (json.getString("ret_code").equals("999999")) {
                this.logic.sendMessage(268435473);
            } else {
                this.logic.sendMessage(318767114, "");
            }
        } catch (Exception e) {
            Log.w("TaskLogic", "网络请求异常");
            this.logic.sendMessage(318767114, data);
            e.printStackTrace();
        }
        return result;
    }
}
