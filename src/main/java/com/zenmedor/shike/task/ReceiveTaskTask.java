/*
 * Claims a task. The GET runs on the worker thread, and the reply is parsed in onPostExecute on
 * the main thread. There, the fields of ret_data are stored in callback.extras as strings and sent
 * with 318767133 for channel "market", or 318767107 otherwise. ret_code "999999" sends 268435473,
 * and any other code sends 318767108 with ret_msg.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ReceiveTaskTask extends AsyncTask<Void, Void, String> {

    // 提供给调用者的一个回调接口
    final TaskLogic callback;
    public String url;
    public String params;
    public String channel;

    public ReceiveTaskTask(TaskLogic callback) {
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
                Log.w("TaskLogic", "网络异常--领取任务");
                // onPostExecute still runs on this same text. As the text is not JSON, that method
                // sends 318767108 once more, with an empty message.
                callback.sendMessage(318767108);

            }

            Log.i("TaskLogic", "领取任务Result: " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String result) {
        String res = "";
        try {
            res = new JSONObject(result).getString("ret_code");
            if (res.equals("0")) {
                String task = new JSONObject(result).getString("ret_data");
                JSONObject jso = new JSONObject(task);
                Iterator iterator = jso.keys();
                // A fresh map is built for each successful claim. The same map object is kept in
                // callback.extras and sent as the payload.
                callback.extras = new HashMap<String, String>();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = jso.getString(key);
                    callback.extras.put(key, value);
                }
                Log.i("TaskLogic", "领取任务返回的信息：" + callback.extras.toString());
                if (channel.equals("market"))
                    callback.sendMessage(318767133, callback.extras);
                else
                    callback.sendMessage(318767107, callback.extras);
            } else if (res.equals("999999")) {
                callback.sendMessage(268435473);
            } else {
                res = new JSONObject(result).getString("ret_msg");
                callback.sendMessage(318767108, res);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // res is "" if parsing failed before ret_code was read. Otherwise it is the ret_code
            // text: for example, "0" when ret_data itself is not a JSON object.
            callback.sendMessage(318767108, res);
        }
        super.onPostExecute(result);
    }
}
