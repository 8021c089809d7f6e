/*
 * Fetches the income detail list with an HTTP GET that carries body and forwards ret_data to
 * ProfileLogic. On ret_code "0" it sends 369098753 with the data string. "999999" sends 268435473,
 * and other codes, an empty or non-JSON reply, or any exception send 369098754.
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class IncomeDetailTask extends AsyncTask {

    final ProfileLogic callback;
    //IncomeDetailTask的构造函数
    public IncomeDetailTask(ProfileLogic callback) {
        this.callback = callback;
    }

    public String url;
    public String body;

    protected String fetch(Void... objs) {
        Log.i("ProfileLogic", "获取收益明细");
        // data stays "" until ret_data is read, so the catch normally sends the failure code with
        // "" just like the non-zero branch.
        String data = "";
        if (TextUtils.isEmpty(url))
            Log.w("profileLogic", "url为空");
        String result = "";
        try {
            result = HttpHelper.httpGet(url,body);
            // An empty reply is only logged; the JSON parse then throws into the catch.
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--获取我的收益明细");
            }
            Log.i("ProfileLogic", "获取我的收益明细的Result: "+result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("ret_code").equals("0")){
                data = jsonObject.getString("ret_data");
                callback.sendMessage(369098753, data);
            }else{
                if(jsonObject.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(369098754, "");
            }
        } catch (Exception e) {
            callback.sendMessage(369098754,data);
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }
}
