/*
 * Sends a user-info update in two phases. fetch runs on the worker thread and does an HTTP GET
 * with url and body. onPostExecute then passes the reply to handleResult on the main thread, which
 * parses ret_code. "0" sends 1073741830 with "0", "999999" sends 268435473, and other codes send
 * 1073741831 with the code string.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class UserInfoUpdateTask extends AsyncTask {

    final ProfileLogic callback;

    /**
     * Package-private, so it is filled by same-package code before execute, while url is public.
     */
    String body;
    //UserInfoUpdateTask的构造函数
    public UserInfoUpdateTask(ProfileLogic callback)
    {
        this.callback = callback;
    }

    public String url;

    protected String fetch(Void... objs) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            Log.w("ProfileLogic", "url 为空");
        }
        try {
            result = HttpHelper.httpGet(url,body);
        } catch (Exception e) {
            // After this, result stays "", so handleResult's parse fails silently and this remains
            // the only failure message.
            callback.sendMessage(1073741831,null);
            e.printStackTrace();
        }
        return result;
    }

    protected void handleResult(String result) {

        try {
            Log.i("ProfileLogic", "更新用户信息，返回的result： "+result);

            JSONObject obj = new JSONObject(result);
            String retCode = obj.getString("ret_code");
            if (retCode.equals("0")) {
                callback.sendMessage(1073741830,retCode);
            } else {
                if(obj.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(1073741831, retCode);
            }
        } catch (Exception e) {
            // A parse failure is only printed, so an empty reply that came back without an
            // exception sends no message at all.
            e.printStackTrace();
        }
        // This calls the base AsyncTask onPostExecute, not the override below, so it does not
        // recurse.
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }

    @Override
    protected void onPostExecute(Object obj){
        handleResult((String)obj);
    }
}
