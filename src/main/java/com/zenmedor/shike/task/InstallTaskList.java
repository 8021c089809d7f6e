/*
 * Fetches one page of install tasks with a GET on the worker thread and posts the outcome to
 * TaskLogic as a code chosen by channel and page. The caller sets url, params, channel and page
 * before execute. params and channel must be non-null, since params.trim() and channel.equals are
 * called on them directly.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class InstallTaskList extends AsyncTask<Void, Void, String> {
    final TaskLogic logic;
    public String url;
    public String params;
    public String channel;
    public int page;

    public InstallTaskList(TaskLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Void... params1) {
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url, params.trim());
            if (!TextUtils.isEmpty(result)) {
                Log.i("TaskLogic", "获取下载任务数据: " + result);
                JSONObject resultJson = new JSONObject(result);
                String code = resultJson.getString("ret_code");
                // ret_data is forwarded as text. For channel "market", page 1 sends 318767135 and
                // later pages send 318767136; any other channel sends 318767150 for page 1 and
                // 318767105 after that. For example, channel "app" with page 3 sends 318767105.
                if (code.equals("0")) {
                    String resultStr = resultJson.getString("ret_data");
                    Log.i("TaskLogic", "paging: " + resultStr);
                    if (channel.equals("market")) {
                        if (page == 1) {
                            this.logic.sendMessage(318767135, resultStr);
                        } else {
                            this.logic.sendMessage(318767136, resultStr);
                        }
                    } else {
                        if (page == 1) {
                            this.logic.sendMessage(318767150, resultStr);
                        } else {
                            this.logic.sendMessage(318767105, resultStr);
                        }
                    }
                } else if (resultJson.getString("ret_code").equals("999999")) {
                    this.logic.sendMessage(268435473);
                } else {
                    // The failure code is 318767137 for market and 318767106 otherwise. The
                    // empty-reply and exception paths below use the same pair, with no payload.
                    if (channel.equals("market")) {
                        this.logic.sendMessage(318767137);
                    } else {
                        this.logic.sendMessage(318767106);
                    }
                }
            } else {
                Log.w("TaskLogic", "网络异常--获取下载任务信息");
                if (channel.equals("market")) {
                    this.logic.sendMessage(318767137);
                } else {
                    this.logic.sendMessage(318767106);
                }
            }
        } catch (Exception e) {
            Log.w("TaskLogic", "网络请求异常");
            if (channel.equals("market")) {
                this.logic.sendMessage(318767137);
            } else {
                this.logic.sendMessage(318767106);
            }
            e.printStackTrace();
        }
        // Returns the raw reply, or "" if httpGet threw before returning.
        return result;
    }
}
