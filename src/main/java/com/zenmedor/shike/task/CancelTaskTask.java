/*
 * Sends a request to cancel a task off the main thread and reports the outcome to a TaskLogic
 * callback as a numeric message. Callers set url and params before execute. The reply's ret_code
 * decides which message is sent.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class CancelTaskTask extends AsyncTask<Void, Void, String> {
    // 提供给调用者的一个回调接口
    final TaskLogic callback;

    public String url;
    public String params;

    public CancelTaskTask(TaskLogic callback) {
        this.callback = callback;
    }

    // 在后台执行的代码
    @Override
    protected String doInBackground(Void... params) {
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = ""; // 用来存储结果
        try {
            result = HttpHelper.httpGet(url, this.params);

            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--取消任务");

            }
            Log.i("TaskLogic", "取消任务的Result: " + result);
            // An empty reply is only logged, so parsing it throws here and the catch sends
            // 318767152. Only a ret_code of "0" yields 318767151.
            String cancelRes = new JSONObject(result).getString("ret_code");
            if (cancelRes.equals("0")) {
                callback.sendMessage(318767151);
            } else
                callback.sendMessage(318767152);

        } catch (Exception e) {
            callback.sendMessage(318767152);
            e.printStackTrace();
        }
        return result;
    }

}
