package com.zenmedor.shike.data.password;

import android.content.Context;

import com.zenmedor.shike.common.ParamHolder;
import com.zenmedor.shike.frameworkbase.logic.LogicBase;

public class GuestLoginLogic extends LogicBase implements LoginApi {
	private Context context;

	public GuestLoginLogic(Context context) {
		this.context = context;
	}

	/**
	 * Registers the phone with the password and logs it in: 101 on success, 536870914 when
	 * refused. Always returns null.
	 */
	@Override
	public ParamHolder<?> login(String phone, String psd) {
		LoginTask task = new LoginTask(this);
		task.url = "https://api.server.example/simple/register";
		task.params = "mobile=" + phone + "&password=" + psd;
		task.rememberAccount(phone, psd);
		task.successCode = 101;
		task.failureCode = 536870914;
		task.execute();
		return null;
	}
}
