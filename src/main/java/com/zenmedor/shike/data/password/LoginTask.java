package com.zenmedor.shike.data.password;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.common.db.AccountDbHelper;
import com.zenmedor.shike.common.model.AccountModel;
import com.zenmedor.shike.frameworkbase.logic.LogicBase;
import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

/**
 * Runs a request whose reply logs in (oauth, password login, register) off the main thread. Set
 * url and params before execute().
 */
public class LoginTask extends AsyncTask {

    final LogicBase logic;
    String params;
    public String url;
    /** Codes sent on success and failure; registering uses its own. */
    int successCode = 268435457;
    int failureCode = 268435458;
    /** Saved in global.db after a successful login. */
    AccountModel account;

    public LoginTask(LogicBase logic) {
        this.logic = logic;
    }

    /** Saves this phone and password as the account for the next launch once the login succeeds. */
    void rememberAccount(String phone, String password) {
        account = new AccountModel(phone, password, null, AccountModel.AUTOLOGIN_Y,
                AccountModel.REMEMBERPASS_Y, null, phone, null);
    }

    @Override
    protected String doInBackground(Object... arg0) {
        if(TextUtils.isEmpty(url)){
            Log.w("LoginLogic", "url 为空");
        }
        String result = "";
        try {
            // An empty result sends the failure code here. The JSON parse in onPostExecute then throws
            // and is caught, so no further message follows.
            result = HttpHelper.httpGet(url, params);
            if (TextUtils.isEmpty(result)) {
                Log.w("LoginLogic", "异步请求异常");
                logic.sendMessage(failureCode);
            }
            // the response carries the token and login cookie, so only its size is logged
            Log.i("LoginLogic", "登录返回的result: " + (result == null ? 0 : result.length()) + " chars");
        } catch (Exception e) {
            logic.sendMessage(failureCode);
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object arg0) {
        String jsonText = (String) arg0;
        try {
            // Runs on the main thread. A missing key or malformed body throws and is caught, and
            // then no message is sent.
            JSONObject json = new JSONObject(jsonText);
            if (json.getString("ret_code").equals("0")) {
                JSONObject ret_data = json.getJSONObject("ret_data");
                // The reply carries the text "null" when there is no cookie object; only otherwise
                // is the object parsed.
                if(!ret_data.getString("cookie").equals("null")){
                    JSONObject cookie = ret_data.getJSONObject("cookie");
                    // Builds a cookie header value of four name=value pairs joined by semicolons.
                    BaseApplication.setCookie("iweb_user_id=" + cookie.getString("iweb_user_id") + ";iweb_username=" + cookie.getString("iweb_username") +";iweb_user_pwd=" + cookie.getString("iweb_user_pwd") + ";PHPSESSID=" + cookie.getString("PHPSESSID"));
                }

                // The token and userId are stored before the success message, so listeners can
                // read them.
                BaseApplication.setToken(ret_data.getString("x-token"));

                JSONObject userInfo = ret_data.getJSONObject("userinfo");
                BaseApplication.setUserId(userInfo.getString("user_id"));
                if (account != null) {
                    account.setUserId(userInfo.getString("user_id"));
                    AccountDbHelper.getInstance().saveAccount(account);
                }
                logic.sendMessage(successCode);
            } else if (json.getString("ret_code").equals("999999")) {
                logic.sendMessage(268435473);
            } else {
                logic.sendMessage(failureCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPostExecute(arg0);
    }
}
