package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class SequenceTaskList extends AsyncTask<Void, Void, String> {
    final TaskLogic logic;
    public String url;

    public SequenceTaskList(TaskLogic ev) {
        logic = ev;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = "";
        String Result = "";
        try {
            Result = HttpHelper.httpGet(url, null);
            if (TextUtils.isEmpty(Result)) {
                Log.w("TaskLogic", "网络异常--获取序列任务列表");
                this.logic.sendMessage(318767128);
                return Result;
            }
            Log.i("TaskLogic", "获取序列任务列表Result: " + Result);
            JSONObject result = new JSONObject(Result);
            String code = result.getString("ret_code");
            if (code.equals("0")) {
                data = result.getString("ret_data");
                this.logic.sendMessage(318767127, data);
            } else if (result.getString("ret_code").equals("999999")) {
                this.logic.sendMessage(268435473);
            } else {
                this.logic.sendMessage(318767128, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logic.sendMessage(318767128, data);
        }
        return Result;
    }
}
