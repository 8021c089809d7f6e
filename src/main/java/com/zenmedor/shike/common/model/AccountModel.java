/*
 * Serializable holder for one saved login: account name, password, last-login timestamp as text,
 * bound phone and email, user id, and two int flags. The flags take the 1/0 constants declared at
 * the top. The eight-argument constructor takes autoLogin and rememberPass before userId,
 * bindMobile and bindEmail, which is the order AccountDbHelper uses when it rebuilds a model from
 * a row.
 */
package com.zenmedor.shike.common.model;

import java.io.Serializable;

public class AccountModel implements Serializable {

	/**
	 * These are the values for autoLogin and rememberPass, but the fields are plain ints, so any
	 * other number is accepted too.
	 */
	public final static int AUTOLOGIN_Y = 1;
	public final static int AUTOLOGIN_N = 0;
	public final static int REMEMBERPASS_Y = 1;
	public final static int REMEMBERPASS_N = 0;
	private static final long serialVersionUID = 1L;
	private String account;
	private String passWord;
	private String timestamp;// 上次登陆时间
	private String bindMobile;// 绑定手机号
	private String bindEmail;// 绑定邮箱
	private int autoLogin;// 是否自动登陆
	private int rememberPass;// 是否记住密码
	private String userId;// UserID

	public AccountModel() {

	}

	public AccountModel(String account, String passWord, String timestamp,
			int autoLogin, int rememberPass, String userId, String bindMobile,
			String bindEmail) {

		this.account = account;
		this.passWord = passWord;
		this.timestamp = timestamp;
		this.autoLogin = autoLogin;
		this.rememberPass = rememberPass;
		this.userId = userId;
		this.bindMobile = bindMobile;
		this.bindEmail = bindEmail;
	}

	/**
	 * Exposes the fixed serialization version; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAccount() {
		return account;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public String getPassWord() {
		return passWord;
	}

	public int getRememberPass() {
		return rememberPass;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public void setBindMobile(String bindMobile) {
		this.bindMobile = bindMobile;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setRememberPass(int rememberPass) {
		this.rememberPass = rememberPass;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
