/*
 * Rebinds the account to a new phone number in two steps. The first button asks the ProfileApi
 * model to send a verification code, and the sms id from that reply is stored in a hidden text
 * view. The bind button then sends the number, the session token, that stored id and the typed
 * code. Replies come back as messages in handleMessage, which toasts the outcome and hides the
 * loading dialog.
 */
package com.zenmedor.shike.ui.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;

/**
 * 描述：换绑手机界面<p>
 */
public class Changemobile extends BasicActivity implements View.OnClickListener {
    private TextView titleView; // 标题
    private LinearLayout backLayout; // 返回按钮
    private EditText userIdEdit; // 账号id
    private EditText mobileEdit; // 手机号
    private Button sendCodeButton; // 获取验证码
    private EditText verificationCodeEdit;// 输入验证码
    private TextView smsHintView; // 保存短信ID
    private Button bindButton; // 确认绑定

    private String userId;
    private ProfileApi mobileModel;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changemobile);
        // Expects the starting Intent to carry extras with an "id" string. The value only fills
        // the hidden user-id field.
        userId = getIntent().getExtras().getString("id");
        initLogics();
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textView);
        titleView.setText(R.string.change_mobile_title);
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);
        userIdEdit = (EditText) findViewById(R.id.et_userId_mobile);
        userIdEdit.setText(userId);
        // The field keeps the id but is never shown.
        userIdEdit.setVisibility(View.GONE);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        // This hidden view stores the sms id between the code reply and the bind request.
        smsHintView = (TextView) findViewById(R.id.smsidtxt);
        sendCodeButton = (Button) findViewById(R.id.btn_verification_code);
        sendCodeButton.setOnClickListener(this);
        bindButton = (Button) findViewById(R.id.btn_boundphone);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Each message comes from the ProfileApi model, and msg.obj is read as a String. The codes
        // are this screen's own (the WeChat bind and withdraw results are 352321537-540).
        switch (msg.what) {
            case 352321543:
                Log.i("Changemobile", "获得手机验证码");
                String smsid = (String) msg.obj;
                // The view is hidden again before the id is stored, so the id never shows. onClick
                // reads it back when binding.
                smsHintView.setVisibility(View.GONE);
                smsHintView.setText(smsid);
                dismissLoading();
                break;
            case 352321544:
                // On failure, the model's text from msg.obj is appended to the toast.
                Toast.makeText(this, "失败-->" + (String) msg.obj, Toast.LENGTH_SHORT).show();
                dismissLoading();
                break;
            case 352321541:
                Toast.makeText(this, "绑定手机成功", Toast.LENGTH_SHORT).show();
                // After a successful bind the user center is reloaded through the model, and the
                // screen stays open.
                mobileModel.loadUserCenter();
                dismissLoading();
                break;
            case 352321542:
                Toast.makeText(this, "绑定手机失败，请稍后再试", Toast.LENGTH_SHORT).show();
                dismissLoading();
                break;
        }
        // The base class sees every message after this screen's own cases, including codes not
        // handled here.
        super.handleMessage(msg);
    }

    @Override
    protected void initLogics() {
        // The model is fetched before initViews, so it exists before any button can be tapped.
        mobileModel = (ProfileApi) getLogic(ProfileApi.class);
    }

    @Override
    public void onClick(View v) {
        String mobile;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_verification_code:// 获取验证码
                mobile = mobileEdit.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "请您输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyboard is hidden and loading is shown before the request. Whichever reply
                // message arrives dismisses the loading dialog.
                hideKeyboard();
                showLoading();
                // No audio flag: a text-message code for this number.
                mobileModel.requestVerifyCode(null, mobile);
                break;
            case R.id.btn_boundphone:// 绑定手机
                mobile = mobileEdit.getText().toString();
                String verificationCode = verificationCodeEdit.getText().toString();
                // If no code reply has arrived yet, this is the view's layout text, and it is sent
                // as the sms id.
                String smsid = smsHintView.getText().toString();
                // The request is skipped when either field is empty; the screen stays open for
                // the missing entry.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verificationCode)) {
                    Toast.makeText(this, "请输入您的手机号和验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                hideKeyboard();
                showLoading();
                // The bind uses the session token from BaseApplication rather than the user id
                // passed in the Intent.
                mobileModel.bindPhone(mobile, BaseApplication.getToken(), smsid, verificationCode);
                break;
            default:
                break;
        }
    }
}
