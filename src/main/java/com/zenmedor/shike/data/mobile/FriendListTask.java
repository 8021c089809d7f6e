/*
 * Fetches one page of the friend list with an HTTP GET in the background and forwards the server's
 * ret_data to ProfileLogic. The caller fills url, body and page before execute. fetch parses the
 * reply as JSON and its ret_code picks the message: "0" sends ret_data under a page-dependent
 * code, "999999" sends 268435473, and any other code or any exception sends 385875970.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class FriendListTask extends AsyncTask {

    final ProfileLogic callback;
    //FriendListTask的构造函数
    public FriendListTask(ProfileLogic callback) {
        this.callback = callback;
    }

    public String url = "";
    public String body = "";

    /**
     * The page asked for: page 1 selects message 385875971 for the data; any other value, including
     * the default 0, selects 385875969.
     */
    public int page;

    protected String fetch(Void... objs) {
        // An empty url is only logged; the request is still made.
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url,body);
            // An empty reply is only logged; new JSONObject("") then throws, so it ends in the
            // catch with 385875970.
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--获取我的好友");
            }
            Log.i("ProfileLogic", "获取我的好友列表: "+result);
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when ret_code or ret_data is absent, so a reply without them is
            // also handled by the catch.
            if (jsonObject.getString("ret_code").equals("0")){
                String data = jsonObject.getString("ret_data");
                if(page==1) {
                    callback.sendMessage(385875971, data);
                }else{
                    callback.sendMessage(385875969, data);
                }
            }else{
                if(jsonObject.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(385875970);
            }
    } catch (Exception e) {
            callback.sendMessage(385875970);
            e.printStackTrace();
        }

        return result;
    }
    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }
}
