/*
 * Fetches notices with a GET that carries no body and forwards ret_data to ProfileLogic. On
 * ret_code "0" it sends 402653185 with the data. "999999" sends 268435473; other codes and any
 * exception send 402653186.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class NoticeTask extends AsyncTask {

    final ProfileLogic callback;

    //NoticeTask的构造函数
    public NoticeTask(ProfileLogic callback) {
        this.callback = callback;
    }

    public String url;

    protected String fetch(Void... objs) {
        String result = "";
        String data = "";
        try {
            result = HttpHelper.httpGet(url, null);
            Log.i("ProfileLogic", "通告result" + result);
            // An empty or non-JSON reply makes the JSONObject constructor throw, so it is reported
            // through the catch with 402653186.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("ret_code").equals("0")) {
                data = jsonObject.getString("ret_data");
                callback.sendMessage(402653185, data);
            } else {
                if(jsonObject.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(402653186, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // data is "" here unless the exception came after ret_data was read.
            callback.sendMessage(402653186, data);
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }
}
