/*
 * Requests the achievement task list off the main thread and reports the outcome to a TaskLogic as
 * a message code. On success the ret_data string goes with the code. The caller fills url and
 * params and then calls execute once. doInBackground performs the GET and turns each outcome into
 * exactly one sendMessage call.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class AchieveTaskList extends AsyncTask<Void, Void, String> {
    final TaskLogic logic;
    public String url;
    /**
     * Passed unchanged as the second argument of HttpHelper.httpGet; TaskLogic.loadAchieveTasks
     * builds it as "id=" plus the encoded id.
     */
    public String params;

    public AchieveTaskList(TaskLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = "";
        String result = "";
        try {
            result = HttpHelper.httpGet(url, this.params);
            // An empty or null response counts as a network failure. It sends 318767120 with no
            // payload and returns at once, so no JSON parsing is attempted.
            if (TextUtils.isEmpty(result)) {
                Log.w("TaskLogic", "网络异常--获取新手任务列表");
                this.logic.sendMessage(318767120);
                return result;
            }
            Log.i("TaskLogic", "获取新手任务列表Result: " + result);
            JSONObject json = new JSONObject(result);
            String code = json.getString("ret_code");
            if (code.equals("0")) {
                data = json.getString("ret_data");
                this.logic.sendMessage(318767119, data);
            } else if (json.getString("ret_code").equals("999999")) {
                this.logic.sendMessage(268435473);
            } else {
                this.logic.sendMessage(318767120, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unparseable JSON or a missing ret_code or ret_data ends here and sends 318767120
            // with data. data is still empty unless ret_data had already been read.
            this.logic.sendMessage(318767120, data);
        }
        return result;
    }
}
