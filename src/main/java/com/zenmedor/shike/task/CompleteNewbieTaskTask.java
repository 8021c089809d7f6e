/*
 * Reports completion of a newbie task on a background thread and turns the server reply into a
 * TaskLogic message. The caller fills url and params before execute. Every path through
 * doInBackground ends with a message being sent, including the exception path.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class CompleteNewbieTaskTask extends AsyncTask<Void, Void, String> {

    final TaskLogic callback;
    public String url;
    public String params;

    public CompleteNewbieTaskTask(TaskLogic callback) {
        this.callback = callback;
    }

    @Override
    // 在后台执行的代码
    protected String doInBackground(Void... parm) {
        String result = ""; // 用来存储结果
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        try {
            result = HttpHelper.httpGet(url, params);

            // An empty reply returns early with 318767130, so it never reaches the JSON parser.
            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--完成领取新手任务");
                callback.sendMessage(318767130);
                return result;
            }

            Log.i("TaskLogic", "完成领取新手任务Result: " + result);
            JSONObject json = new JSONObject(result);
            // A ret_code of "0" maps to 318767129 and "999999" to 268435473. Any other value, a
            // missing field or malformed JSON maps to 318767130.
            if (json.getString("ret_code").equals("0")) {
                callback.sendMessage(318767129);
            } else if (json.getString("ret_code").equals("999999")) {
                callback.sendMessage(268435473);
            } else
                callback.sendMessage(318767130);

        } catch (Exception e) {
            Log.i("TaskLogic", "上报异常");
            callback.sendMessage(318767130);
        }
        return result;
    }

}
