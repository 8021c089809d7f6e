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
	 * Does nothing and always returns null.
	 */
	@Override
	public ParamHolder<?> login(String phone, String psd) {
		return null;
	}
}
