/*
 * Reports an article task as finished through one background GET and relays the server's reply to
 * a TaskLogic. Code 56 carries ret_data on success, and 57 covers every failure path. ret_code
 * "999999" yields 268435473 instead. The caller sets url and params, which
 * TaskLogic.finishArticleTask fills with the encoded token, then calls execute once.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class FinishArticleTask extends AsyncTask<Void, Void, String> {
    final TaskLogic logic;
    public String url;
    public String params;

    public FinishArticleTask(TaskLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url, this.params);
            // The raw result is logged before the empty check, so empty replies appear in the log
            // as well.
            Log.i("TaskLogic", "完成任务result" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                String code = json.getString("ret_code");
                if (code.equals("0")) {
                    String tasklistRes = json.getString("ret_data");
                    Log.i("TaskLogic", "完成任务getTasklistRes" + tasklistRes);
                    // On success ret_data is forwarded as a string, whatever JSON type it holds.
                    this.logic.sendMessage(56, tasklistRes);
                } else if (json.getString("ret_code").equals("999999")) {
                    this.logic.sendMessage(268435473);
                } else {
                    this.logic.sendMessage(57);
                }
            } else {
                Log.w("TaskLogic", "网络异常--全部数据信息");
                // Empty replies, unexpected ret_code values and exceptions all send 57 without a
                // payload, so receivers cannot tell them apart.
                this.logic.sendMessage(57);
            }
        } catch (Exception e) {
            Log.w("TaskLogic", "网络请求异常");
            this.logic.sendMessage(57);
            e.printStackTrace();
        }
        return result;
    }

}
