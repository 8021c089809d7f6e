/*
 * Implements AccountApi by starting one background task per call; each task reports back through
 * this object's sendMessage. Calls whose reply logs the user in (login, oauth, and register with a
 * type) use LoginTask, which stores the token, user id and cookie in BaseApplication. Login and
 * the typed register also give LoginTask the phone and password, which it saves in the account
 * database after success. Password change and reset use ReplyTask with their own success and
 * failure ids.
 */
package com.zenmedor.shike.data.password;

import android.content.Context;
import android.util.Log;

import com.zenmedor.shike.common.ParamHolder;
import com.zenmedor.shike.common.db.AccountDbHelper;
import com.zenmedor.shike.common.model.AccountModel;
import com.zenmedor.shike.data.mobile.ReplyTask;
import com.zenmedor.shike.frameworkbase.logic.LogicBase;

public class LoginLogic extends LogicBase implements AccountApi {

    private Context context;
    private AccountDbHelper accountManager;

	public LoginLogic(Context context) {
		this.context = context;
        // The same singleton that LoginTask saves accounts into, so getAccount reads from where
        // logins are stored.
        accountManager = AccountDbHelper.getInstance();

	}

    /**
     * Logs in with the phone and password; LoginTask reads the reply (268435457 / 268435458) and
     * saves the account for the next launch. Always returns null.
     */
    @Override
    public ParamHolder<?> login(String phone, String psd) {
        LoginTask task = new LoginTask(this);
        task.url = "https://api.server.example/simple/login";
        task.params = "mobile=" + phone + "&password=" + psd;
        task.rememberAccount(phone, psd);
        task.execute();
        return null;
    }

    @Override
    public AccountModel getAccount() {
        return accountManager.getLatestAccount();
    }

    @Override
    public void dispatchEvent(int msgId, Object obj) {
        sendMessage(msgId, obj);
    }

    @Override
    public void loginWithOauthCode(int oauthId, String authCode) {
        // There is no rememberAccount call, so an oauth login saves no account; results use
        // LoginTask's default ids 268435457 and 268435458.
        LoginTask task = new LoginTask(this);
            task.url = "https://api.server.example/simple/oauth_callback";
            task.params = "oid="+oauthId+"&code="+authCode;
            task.execute();
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        Log.w("LoginLogic","修改密码");
        ReplyTask task = new ReplyTask(this, 268435462, 268435463);
        task.url = "https://api.server.example/ucenter/changePassword";
        // confirmPassword is not sent; only oldpwd and newpwd go to the server.
        task.params = "oldpwd=" + oldPassword + "&newpwd=" + newPassword;
        task.execute();
    }


    /**
     * Registers a user of another sign-in (type 1 = QQ) under the given mobile, password and
     * nickname and logs it in.
     */
    @Override
    public void changePasswordWithType(String mobile, String password, String nickname, int type) {
        LoginTask task = new LoginTask(this);
        task.url = "https://api.server.example/simple/register";
        task.params = "mobile=" + mobile + "&password=" + password + "&nickname=" + nickname + "&type=" + type;
        task.rememberAccount(mobile, password);
        task.execute();
    }

    @Override
    public void resetPassword(String phone, String password) {
        Log.w("LoginLogic","修改密码");
        // Sets a password for the logged-in account (the token names it).
        ReplyTask task = new ReplyTask(this, 268435469, 268435470);
        task.url = "https://api.server.example/ucenter/setPassword";
        // phone is not sent; only the new password is.
        task.params = "password=" + password;
        task.execute();
    }
}
