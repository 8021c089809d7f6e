package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class AchieveTaskList extends AsyncTask<Void, Void, String> {
    final TaskLogic logic;
    public String url;
    public String params;

    public AchieveTaskList(TaskLogic ev) {
        logic = ev;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = "";
        String Result = "";
        try {
            Result = HttpHelper.httpGet(url, this.params);
            if (TextUtils.isEmpty(Result)) {
                Log.w("TaskLogic", "网络异常--获取新手任务列表");
                this.logic.sendMessage(318767120);
                return Result;
            }
            Log.i("TaskLogic", "获取新手任务列表Result: " + Result);
            JSONObject result = new JSONObject(Result);
            String code = result.getString("ret_code");
            if (code.equals("0")) {
                data = result.getString("ret_data");
                this.logic.sendMessage(318767119, data);
            } else if (result.getString("ret_code").equals("999999")) {
                this.logic.sendMessage(268435473);
            } else {
                this.logic.sendMessage(318767120, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logic.sendMessage(318767120, data);
        }
        return Result;
    }
}
