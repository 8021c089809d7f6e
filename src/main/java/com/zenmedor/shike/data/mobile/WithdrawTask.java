/*
 * Submits a withdrawal off the main thread and reports it to ProfileLogic listeners.
 * doInBackground sends 352321539 with ret_msg when ret_code is "0" and 352321540 with ret_msg
 * otherwise. onPostExecute then parses the same reply on the main thread and reads a "message"
 * field: "success" sends 352321539, any other value sends 352321540, and a reply without that
 * field throws into the catch and adds nothing.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class WithdrawTask extends AsyncTask {
    final ProfileLogic logic;
    String params;
    public String url;

    public WithdrawTask(ProfileLogic logic) {
        this.logic = logic;
    }

    @Override
    protected String doInBackground(Object... objects) {
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url, params);
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--微信提现消息");
            }
            Log.i("ProfileLogic", "获取微信提现的Result: " + result);
            JSONObject json = new JSONObject(result);
            String msg = json.getString("ret_msg");
            if (json.getString("ret_code").equals("0")) {
                logic.sendMessage(352321539, msg);
            } else {
                logic.sendMessage(352321540, msg);
            }
        } catch (Exception e) {
            // Listeners get the raw reply text, which is still "" if httpGet itself threw.
            logic.sendMessage(352321540, result);
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        try {
            JSONObject json = new JSONObject(result);
            String message = json.getString("message");
            Log.i("ProfileLogic", message);
            if (message.equals("success")) {
                logic.sendMessage(352321539, message);
            } else {
                logic.sendMessage(352321540, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(o);
    }
}
