/*
 * Fetches the article list with a GET on the worker thread and reports to TaskLogic. ret_code "0"
 * sends 54 with the ret_data text, and "999999" sends 268435473. An empty reply, any other code or
 * any exception, such as a reply that is not JSON, sends 55. The caller sets url and params before
 * execute.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class ReceiveArticleTask extends AsyncTask<Void, Void, String> {
    // 提供给调用者的一个回调接口
    final TaskLogic callback;

    public String url;
    public String params;

    public ReceiveArticleTask(TaskLogic callback) {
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
            // this.params is needed here, because the doInBackground argument named params hides
            // the field.
            result = HttpHelper.httpGet(url, this.params);

            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--全部数据信息");
                callback.sendMessage(55);
            } else {

                JSONObject jso = new JSONObject(result);
                if (jso.getString("ret_code").equals("0")) {
                    String taskData = jso.getString("ret_data");
                    callback.sendMessage(54, taskData);
                } else if (jso.getString("ret_code").equals("999999")) {
                    callback.sendMessage(268435473);
                } else
                    callback.sendMessage(55);

            }
        } catch (Exception e) {
            Log.w("TaskLogic", "网络请求异常");
            callback.sendMessage(55);
            e.printStackTrace();
        }
        return result;
    }
}
