/*
 * Reports completion of a sub-task in the background and maps the server reply to a TaskLogic
 * message, using the same pattern as the newbie-task report. url and params must be set before
 * execute, and the request is sent once per execute.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class CompleteSubTaskTask extends AsyncTask<Void, Void, String> {

    final TaskLogic callback;
    public String url;
    public String params;

    public CompleteSubTaskTask(TaskLogic callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... parm) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        try {
            result = HttpHelper.httpGet(url, params);
            // On an empty reply, send 318767145 and stop before parsing.
            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--完成领取子任务");
                callback.sendMessage(318767145);
                return result;
            }

            Log.i("TaskLogic", "完成领取子任务Result: " + result);
            JSONObject json = new JSONObject(result);
            // For example, a reply {"ret_code":"999999"} sends 268435473. {"ret_code":"5"},
            // unparseable text or an exception from the request sends 318767145.
            if (json.getString("ret_code").equals("0")) {
                callback.sendMessage(318767144);
            } else if (json.getString("ret_code").equals("999999")) {
                callback.sendMessage(268435473);
            } else
                callback.sendMessage(318767145);

        } catch (Exception e) {
            Log.i("TaskLogic", "上报异常");
            callback.sendMessage(318767145);
        }
        return result;
    }

}
