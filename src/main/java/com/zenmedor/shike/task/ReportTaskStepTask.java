/*
 * Reports a task step to the server in the background and, on success, stores the returned token
 * as the device token before notifying TaskLogic. Callers set url and params, then execute.
 * Failure messages carry a text argument, either the server's ret_msg or an empty string, so the
 * receiver gets a reason alongside 318767141.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.profile.HttpHelper;
import com.zenmedor.shike.utils.log.Logger;

import org.json.JSONObject;

public class ReportTaskStepTask extends AsyncTask<Void, Void, String> {

    // 提供给调用者的一个回调接口
    final TaskLogic callback;
    public String url;
    public String params;

    public ReportTaskStepTask(TaskLogic callback) {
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
            Log.i("TaskLogic", "上报任务步骤paraUrl: " + params);

            result = HttpHelper.httpGet(url, params);

            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--上报任务步骤");
                callback.sendMessage(318767141, "");
                return result;
            }

            Log.i("TaskLogic", "上报任务步骤Result: " + result);
            JSONObject json = new JSONObject(result);
            if (json.getString("ret_code").equals("0")) {
                // The token path is ret_data.taskStep.token. If any level is missing,
                // getJSONObject or getString throws, and the catch reports 318767141 with an empty
                // message instead of success.
                JSONObject tokenMsg = json.getJSONObject("ret_data");
                String token = tokenMsg.getJSONObject("taskStep").getString("token");
                //插入log
                Logger.debug("TaskLogic", params + "[ ]获得的token已保存");
                // The token is saved before 318767140 is sent, so it is already stored in
                // BaseApplication when that message is handled.
                BaseApplication.setDeviceToken(token);
                callback.sendMessage(318767140);
            } else if (json.getString("ret_code").equals("999999")) {
                callback.sendMessage(268435473);
            } else {
                String errMsg = json.getString("ret_msg");
                callback.sendMessage(318767141, errMsg);
            }

        } catch (Exception e) {
            Log.i("TaskLogic", "上报异常");
            callback.sendMessage(318767141, "");
        }
        return result;
    }
}
