package com.zenmedor.shike.data.password;

import android.content.Context;
import android.util.Log;

import com.zenmedor.shike.common.ParamHolder;
import com.zenmedor.shike.common.db.AccountDbHelper;
import com.zenmedor.shike.common.model.AccountModel;
import com.zenmedor.shike.frameworkbase.logic.LogicBase;

public class LoginLogic extends LogicBase implements AccountApi {

    private Context context;
    private AccountDbHelper accountManager;

	public LoginLogic(Context context) {
		this.context = context;
        accountManager = AccountDbHelper.getInstance();

	}

    /**
     * Sends 268435457, the id LoginTask uses after a successful reply, with an empty holder and no
     * server call. Always returns null.
     */
    @Override
    public ParamHolder<?> login(String phone, String psd) {
            sendMessage(268435457, new ParamHolder());
        return null;
    }

    @Override
    public AccountModel getAccount() {
        return accountManager.getLatestAccount();
    }

    @Override
    public void dispatchEvent(int MsgId, Object obj) {
        sendMessage(MsgId, obj);
    }

    @Override
    public void loginWithOauthCode(int oauthId, String authCode) {
        // The reply is handled by LoginTask, so this returns before the request completes.
        LoginTask task = new LoginTask(this);
            task.url = "https://api.server.example/simple/oauth_callback";
            task.params = "oid="+oauthId+"&code="+authCode;
            task.execute();
    }

    @Override
    public void changePassword(String s, String s2, String s3) {
        Log.w("LoginLogic","修改密码");
    }


    @Override
    public void changePasswordWithType(String s, String s2, String s3, int passwordType) {

    }

    @Override
    public void resetPassword(String s, String s2) {
        Log.w("LoginLogic","修改密码");
    }
}
