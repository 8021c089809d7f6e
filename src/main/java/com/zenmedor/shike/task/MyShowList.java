/*
 * Fetches one page of the current user's shows in the background and reports it to a TaskLogic by
 * message code. Success uses 50 for page 1 and 318767146 for later pages. Failure uses 318767124,
 * the same code ShowList uses, and ret_code "999999" maps to 268435473. url, params and page must
 * be set before execute.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class MyShowList extends AsyncTask<Void, Void, String> {
    final TaskLogic logic;
    public String url, params;
    /**
     * Decides the success code; TaskLogic.loadMyShows copies its page argument here, and an unset
     * value of 0 counts as a later page.
     */
    public int page;

    public MyShowList(TaskLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = "";
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url, this.params);
            if (!TextUtils.isEmpty(result)) {
                Log.i("TaskLogic", "获取我的晒单数据: " + result);
                JSONObject json = new JSONObject(result);
                String code = json.getString("ret_code");
                if (code.equals("0")) {
                    data = json.getString("ret_data");
                    // Example: page 1 sends 50 with ret_data, while page 2 sends 318767146 with
                    // ret_data.
                    if (page == 1) {
                        this.logic.sendMessage(50, data);
                    } else {
                        this.logic.sendMessage(318767146, data);
                    }
                } else if (json.getString("ret_code").equals("999999")) {
                    this.logic.sendMessage(268435473);
                } else {
                    // The failure code goes out with an empty string here, but with no payload on
                    // the empty-response path. Receivers may see either form.
                    this.logic.sendMessage(318767124, "");
                }
            } else {
                Log.w("TaskLogic", "网络异常--获取晒单信息");
                this.logic.sendMessage(318767124);
            }
        } catch (Exception e) {
            Log.w("TaskLogic", "网络请求异常");
            // data is still empty unless ret_data had already been read when the exception
            // occurred.
            this.logic.sendMessage(318767124, data);
            e.printStackTrace();
        }
        return result;
    }
}
