/*
 * Signs up a new account. It checks that the account is an 11-digit mobile number starting with 1,
 * optionally prefixed by +86, and that the password is non-empty, then shows loading and calls
 * LoginApi.login. Results come back as messages: code 101 opens the profile editor marked as a new
 * registration and finishes; 268435458 returns to the login screen; 536870914 shows a toast and
 * stays. The back control and the back key both finish and reopen login with the same requestLogin
 * flag.
 */
package com.zenmedor.shike.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.data.password.LoginApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BasicActivity implements View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;
	private Button registerButton;
	private TextView protocolView;
	private ProgressDialog progressDialog = null;

	private String account = "";
	private boolean requestLogin = false;

	private LoginApi registerService;
	private AccountApi userService;
	private ProfileApi dataService;

	/**
	 * Strips a leading "+86", then requires 1, a second digit from the class, and nine more
	 * digits. For example, "+8613900000000" becomes "13900000000" and passes, while "12900000000"
	 * fails on the second digit and a 10-digit number fails on length.
	 */
	private boolean isValidPhone(String phone) {
		if (StringUtil.isEmpty(phone))
			return false;
		else {
			if (phone.startsWith("+86")) {
				phone = phone.substring(3);
			}
			// TODO? should not hard code;
			Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); // 检验手机号
			Matcher m = p.matcher(phone);
			return m.matches();
		}
	}

	/**
	 * start new activity by action
	 * 
	 * @param actionStr
	 */
	private void startActivityByAction(String actionStr) {
		Intent intent = new Intent(actionStr);
		startActivity(intent);
	}

	/**
	 * 一些初始化操作
	 */
	private void initViews() {
		// get the information from the last activity
		if (getIntent() != null) {
			requestLogin = getIntent().getBooleanExtra("requestLogin", false);
		}

		// set the layout
		((TextView) findViewById(R.id.title_textView)).setText(R.string.login_register);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		accountEdit = (EditText) findViewById(R.id.txt_account);
		passwordEdit = (EditText) findViewById(R.id.txt_password);
		registerButton = (Button) findViewById(R.id.btn_register);
		protocolView = (TextView) findViewById(R.id.tv_service_protocol);
		registerButton.setOnClickListener(this);
		protocolView.setOnClickListener(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Registration failure keeps the screen open for another try.
		case 536870914:
			dismissLoading();
			Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
			break;
		// On success the profile editor gets requestLogin and a register flag, so it can tell a
		// fresh sign-up apart and return to the original caller.
		case 101:
			Logger.debug("RegisterActivity", "handleStateMessage DEALY_TO_MAINTAB ");
			dismissLoading();
			Intent intent = new Intent("cn.sns.shike.PROFILEMODIFY");
			intent.putExtra("requestLogin", requestLogin);
			intent.putExtra("register", true);
			startActivity(intent);
			if (requestLogin) {
				// 如果从其它页面请求登录功能，则跳转回其它页面。
				Logger.debug("RegisterActivity", "sendMessage LOGIN_SUCCESS_REFRESH ");
				// Same event code that LoginActivity dispatches after a requestLogin login.
				userService.dispatchEvent(268435461, null);
			}
			finish();
			break;
		// LoginActivity treats this same code as a failed login; here the user is sent back to the
		// login screen instead of staying.
		case 268435458:
			// login error
			Logger.error("RegisterActivity", "LOGIN_AAS_ERROR!");
			dismissLoading();
			finish();
			Intent intent_login = new Intent();
			intent_login.putExtra("requestLogin", requestLogin);
			// FLAG_ACTIVITY_SINGLE_TOP reuses a login screen already at the top of the task
			// instead of stacking another one.
			intent_login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent_login.setAction("cn.sns.shike.LOGIN");
			startActivity(intent_login);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	@Override
	protected void initLogics() {
		registerService = (LoginApi) getLogic(LoginApi.class);
		userService = (AccountApi) getLogic(AccountApi.class);
		dataService = (ProfileApi) getLogic(ProfileApi.class);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			Intent intent_login = new Intent();
			intent_login.putExtra("requestLogin", requestLogin);
			intent_login.setAction("cn.sns.shike.LOGIN");
			intent_login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_login);
			break;
		case R.id.btn_register:

			String accountText = accountEdit.getText().toString();
			String pswdText = passwordEdit.getText().toString();

			if (TextUtils.isEmpty(accountText)) {
				Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Emptiness is checked first so the empty case gets its own message, though
			// isValidPhone also rejects empty input.
			if (!isValidPhone(accountText)) {
				Toast.makeText(getApplicationContext(), "请输入正确账号", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(pswdText)) {
				Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}

			// register
			hideKeyboard();
			showLoading();
			// LoginApi.login sends the registration request here; its result arrives in
			// handleMessage.
			registerService.login(accountText, pswdText);

			break;

		case R.id.tv_service_protocol:
			// 指向显示“用户服务协议说明”的页面
			startActivityByAction("cn.sns.shike.SETTINGSPROTOCOL");
			break;

		default:
			break;
		}

	}

	/**
	 * overlay the method to set the layout
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initLogics();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 按返回键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// The back key is consumed (true is returned) and takes the same return-to-login path as
		// the back control.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent_login = new Intent();
			intent_login.putExtra("requestLogin", requestLogin);
			intent_login.setAction("cn.sns.shike.LOGIN");
			intent_login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_login);
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
