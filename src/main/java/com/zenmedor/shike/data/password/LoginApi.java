package com.zenmedor.shike.data.password;

import com.zenmedor.shike.common.ParamHolder;

public interface LoginApi {

    /**
     * Registers the account (GuestLoginLogic); the result arrives as a message. Returns null.
     */
    ParamHolder<?> login(String account, String password);
}
