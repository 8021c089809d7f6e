package com.zenmedor.shike.data.password;

import com.zenmedor.shike.common.ParamHolder;

public interface LoginApi {

    /**
     * The implementation registered in LogicFactory is GuestLoginLogic, which returns null.
     */
    ParamHolder<?> login(String account, String password);
}
