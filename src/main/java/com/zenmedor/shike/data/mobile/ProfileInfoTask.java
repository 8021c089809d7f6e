/*
 * Loads the user's profile in two phases. First, doInBackground runs fetch to GET url on a worker
 * thread. Then onPostExecute, on the main thread, hands the reply string to parseProfile.
 * parseProfile fills a new ProfileInfoModel in callback.profile, publishes it with
 * BaseApplication.setProfile and sends it with 1073741828. Both phases can report failure: fetch
 * sends 1073741829 for an empty reply or an exception, and parseProfile sends it for a non-zero
 * ret_code other than "999999".
 */
package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class ProfileInfoTask extends AsyncTask {

    final ProfileLogic callback;

    public ProfileInfoTask(ProfileLogic callback) {
        this.callback = callback;
    }

    public String url;

    protected String fetch(Void... objs) {
        if (TextUtils.isEmpty(url)) {
            Log.w("ProfileLogic", "url 为空");
        }
        String result = "";
        try {
            result = HttpHelper.httpGet(url,null);
            if (TextUtils.isEmpty(result)) {
                Log.w("ProfileLogic", "网络异常--获取用户信息");
                // After an empty reply this is the only failure message: parseProfile then fails
                // to parse "" and its catch only prints.
                callback.sendMessage(1073741829);
            }
        } catch (Exception e) {
            callback.sendMessage(1073741829);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every key read here is required, because getString and getJSONObject throw when it is
     * missing. An exception after the model is created leaves callback.profile partly filled, and
     * no message is sent.
     */
    protected void parseProfile(String result) {
        Log.i("ProfileLogic", "获得用户信息Result，进行解析,并传入Model中"+result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            //Data对象
            if (jsonObject.getString("ret_code").equals("0")) {
                JSONObject dataObject = jsonObject.getJSONObject("ret_data");
                JSONObject userObject = dataObject.getJSONObject("user");
                this.callback.profile = new ProfileInfoModel();
                this.callback.profile.setUserId(userObject.getString("user_id"));
                this.callback.profile.setGender(userObject.getString("sex"));
                this.callback.profile.setNickname(userObject.getString("nickname"));
                this.callback.profile.setHeadimgUrl(userObject.getString("head_ico"));
                this.callback.profile.setInviteCode(userObject.getString("shareCode"));
                this.callback.profile.setHasPwd(userObject.getString("password"));

                // An is_look value of "1" sets isbindWX to "true"; any other value sets it to
                // "false".
                if (dataObject.getJSONObject("statistics").getString("is_look").equals("1")) {
                    this.callback.profile.setIsbindWX("true");
                }
                else this.callback.profile.setIsbindWX("false");
                this.callback.profile.setMobile(userObject.getString("mobile"));
                // balance and withdraw are summed as doubles into allincome. For example, "12.5"
                // and "7.5" give "20.0" through String.valueOf. A non-numeric value throws
                // NumberFormatException, which the catch below absorbs. Remain and outcome keep
                // the server's own strings.
                double balance=Double.parseDouble(userObject.getString("balance"));
                double withdraw=Double.parseDouble(userObject.getString("withdraw"));
                this.callback.profile.setAllincome(String.valueOf(balance+withdraw));
                this.callback.profile.setRemain(userObject.getString("balance"));
                this.callback.profile.setOutcome(userObject.getString("withdraw"));
                this.callback.profile.setqq(userObject.getString("qq"));
                JSONObject statisticsObject = dataObject.getJSONObject("statistics");
                this.callback.profile.setTodayincome(statisticsObject.getString("todayAmount"));
                this.callback.profile.setMsgNum(dataObject.getString("msgNum"));
                // The model is published to BaseApplication before the success message is sent.
                BaseApplication.setProfile(callback.profile);

                callback.sendMessage(1073741828, callback.profile);

            } else {
                if(jsonObject.getString("ret_code").equals("999999"))
                    callback.sendMessage(268435473);
                else
                    callback.sendMessage(1073741829);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This calls AsyncTask's base onPostExecute, not this class's override, so it does not
        // recurse.
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return fetch();
    }

    @Override
    protected void onPostExecute(Object obj){
        // doInBackground returns fetch's String, so this cast holds.
        parseProfile((String)obj);
    }
}
