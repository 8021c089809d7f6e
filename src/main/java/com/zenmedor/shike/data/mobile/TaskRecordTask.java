/*
 * Fetches the task records with an HTTP GET that carries body and forwards ret_data to
 * ProfileLogic. On ret_code "0" it sends 318767143 with the data. "999999" sends 268435473, and
 * other codes, an empty reply or any exception send 318767142.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class TaskRecordTask extends AsyncTask {

    final ProfileLogic callback;

    //TaskRecordTask的构造函数
    public TaskRecordTask(ProfileLogic callback) {
        this.callback = callback;
    }

    public String url;
    public String body;

    protected String fetch(Void... objs) {
        // data stays "" until ret_data is read, so failure messages normally carry "".
        String data = "";
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {

            result = HttpHelper.httpGet(url, body);
            // Unlike the other GET tasks here, an empty reply returns early without parsing.
            // Exactly one failure message is sent, and the catch is never reached.
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--获取任务记录消息");
                callback.sendMessage(318767142);
                return result;
            }
            Log.i("ProfileLogic", "获取任务记录的Result: " + result);

            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("ret_code").equals("0")) {
                data = jsonObject.getString("ret_data");
                callback.sendMessage(318767143, data);
            } else {
                if(jsonObject.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(318767142, "");
            }
        } catch (Exception e) {
            Log.w("ProfileLogic", "网络请求异常");
            // This also covers a non-JSON reply or a missing ret_code or ret_data.
            callback.sendMessage(318767142,data);
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }
}
