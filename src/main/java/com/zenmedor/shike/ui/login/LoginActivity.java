/*
 * Takes an account and password, checks both are non-empty, shows a loading dialog and runs the
 * login off the UI thread through LoginThread, which calls AccountApi.login. The outcome returns
 * as messages to handleMessage. On success it opens home, or, when another screen asked for login,
 * it dispatches an event through AccountApi; either way it finishes with RESULT_OK. On failure it
 * only shows a toast. QQ login goes through the social SDK and QQAuthListener. initLogics runs
 * before initViews, so the services exist before any click.
 */
package com.zenmedor.shike.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class LoginActivity extends BasicActivity implements View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button registerButton;
	private LinearLayout backLayout;
	private TextView forgetPasswordView;

	private ProgressDialog progressDialog = null;
	/**
	 * LoginThread writes this from its own thread before it sends the login request.
	 */
	String username = "";

	/**
	 * True when another screen sent the user here to log in. It shows the back control and makes
	 * success return to that caller instead of opening home.
	 */
	private boolean requestLogin = false;
	AccountApi userService;
	private ProfileApi dataService;

	/** Button of login with qq */
	private Button qqLoginButton;
	/** Controller of umeng client */
	final UMSocialService shareController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private void login(String username, String password) {

		// Runs on a new thread so the request does not block the UI; the result reaches
		// handleMessage as a message.
		new LoginThread(this, username, password).start();
	}

	private void initViews() {
		// get the information from the previous activity
		if (getIntent() != null) {
			requestLogin = getIntent().getBooleanExtra("requestLogin", false);
		}
		backLayout = (LinearLayout) findViewById(R.id.back);
		// The back control is shown and wired only in the requestLogin case; otherwise it has no
		// click listener.
		if (requestLogin) {
			backLayout.setVisibility(View.VISIBLE);
			backLayout.setOnClickListener(this);
		}

		((TextView) findViewById(R.id.title_textView)).setText(R.string.login_title);
		accountEdit = (EditText) findViewById(R.id.txt_account);
		passwordEdit = (EditText) findViewById(R.id.txt_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		registerButton = (Button) findViewById(R.id.btn_register);
		qqLoginButton = (Button) findViewById(R.id.qq_login_btn);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forgetPassword);
		forgetPasswordView.setOnClickListener(this);
	}

	/**
	 * 转到首页
	 */
	private void gotoHome() {
		Intent intent = new Intent();
		intent.setAction("cn.sns.shike.HOME_ACTIVITY");
		startActivity(intent);
	}

	/**
	 * 转到注册页面
	 */
	private void gotoRegister() {
		Intent intent = new Intent();
		// Passes requestLogin on so RegisterActivity can return to the same caller after signing
		// up.
		intent.putExtra("requestLogin", requestLogin);
		intent.setAction("cn.sns.shike.REGISTER");
		startActivity(intent);
	}

	/**
	 * goto reset password activity
	 */
	private void gotoResetPassword() {
		startActivity(new Intent(this, ResetPasswordActivity.class));

	}

	/**
	 * Login with qq
	 * */
	private void loginWithQQ() {
		shareController.doOauthVerify(this, SHARE_MEDIA.QQ, new QQAuthListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// LoginTask reports a successful login as 268435457.
		case 268435457: {
			// login success
			Logger.debug("LoginActivity", "handleStateMessage DEALY_TO_MAINTAB ");
			dismissLoading();

			if (!requestLogin) {
				gotoHome();
			} else {
				Logger.debug("LoginActivity", "sendMessage LOGIN_SUCCESS_REFRESH ");
				// Same event code that RegisterActivity dispatches after a sign-up for a
				// requestLogin caller.
				userService.dispatchEvent(268435461, null);
			}
			// setResult comes before finish so a caller that started this screen for a result
			// receives RESULT_OK.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		// Failure code: loading is cleared and the screen stays open so the user can try again.
		case 268435458:
			dismissLoading();
			Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// The base class handles every message after the local cases.
		super.handleMessage(msg);
	}

	@Override
	protected void initLogics() {
		userService = (AccountApi) getLogic(AccountApi.class);
		dataService = (ProfileApi) getLogic(ProfileApi.class);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_login:

			// 进行登录操作
			String accountText = accountEdit.getText().toString();
			String pswdText = passwordEdit.getText().toString();

			if (TextUtils.isEmpty(accountText)) {
				Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pswdText)) {
				Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The keyboard is hidden and the dialog shown before the thread starts, so the dialog
			// is already up when a result message arrives.
			hideKeyboard();
			showLoading();
			login(accountText, pswdText);
			break;
		case R.id.btn_register:
			// This screen closes before registration opens; RegisterActivity reopens login when
			// the user goes back.
			finish();
			gotoRegister();
			break;
		case R.id.tv_forgetPassword:
			gotoResetPassword();
			break;
		case R.id.qq_login_btn:
			loginWithQQ();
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
		setContentView(R.layout.activity_login);
		initLogics();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
