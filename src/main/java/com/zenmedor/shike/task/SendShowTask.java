/*
 * Sends params by HTTP POST on the worker thread and reports to TaskLogic by ret_code. "0" sends
 * 318767125 with ret_data, "999999" sends 268435473, "500" sends 318767134 with the whole reply
 * text, and any other code sends 318767126 with "error".
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class SendShowTask extends AsyncTask<Void, Void, String> {
    // 提供给调用者的一个回调接口
    final TaskLogic callback;

    public String url;
    public String params;

    public SendShowTask(TaskLogic callback) {
        this.callback = callback;
    }

    // 在后台执行的代码
    @Override
    protected String doInBackground(Void... parm) {
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = ""; // 用来存储结果
        try {
            result = HttpHelper.httpPost(url, params);

            // An empty reply sends 318767126 with no payload, and an exception sends it with "". A
            // receiver can therefore tell both apart from a server-side "error".
            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--获取晒单信息");
                callback.sendMessage(318767126);
            } else {
                Log.i("TaskLogic", "获取发布晒单后返回数据: " + result);
                JSONObject jso = new JSONObject(result);
                if (jso.getString("ret_code").equals("0")) {
                    // The payload here is a JSONObject, not text. A ret_data that is not an object
                    // throws and ends in the catch.
                    JSONObject ret_data = jso.getJSONObject("ret_data");
                    callback.sendMessage(318767125, ret_data);

                } else if (jso.getString("ret_code").equals("999999")) {
                    callback.sendMessage(268435473);
                } else if (jso.getString("ret_code").equals("500")) {
                    callback.sendMessage(318767134, result);
                } else {
                    callback.sendMessage(318767126, "error");
                }
            }
        } catch (Exception e) {
            Log.w("TaskLogic", "网络请求异常");
            callback.sendMessage(318767126, "");
            e.printStackTrace();
        }
        return result;
    }

}
