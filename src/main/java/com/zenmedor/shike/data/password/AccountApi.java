/*
 * Declares account operations: reading the stored account, password and oauth login, registering
 * with a sign-in type, changing and resetting the password, and forwarding events to listeners.
 * LoginLogic implements it.
 */
package com.zenmedor.shike.data.password;

import com.zenmedor.shike.common.ParamHolder;
import com.zenmedor.shike.common.model.AccountModel;

/**
 * 提供与账号相关的服务
 */

public interface AccountApi {

    AccountModel getAccount();

    ParamHolder<?> login(String account, String password);

    void loginWithOauthCode(int oauthId, String authCode);

    void changePassword(String oldPassword, String newPassword, String confirmPassword);

    void changePasswordWithType(String mobile, String password, String nickname, int type);

    void resetPassword(String phone, String password);

    /**
     * Forwards obj to listeners under msgId; LoginLogic passes both straight to sendMessage.
     */
    void dispatchEvent(int msgId, Object obj);


}
