/*
 * Lets the user either change an existing password or set a first one, chosen by the profile's
 * hasPwd flag when the screen opens. initViews hides the fields of the mode not in use. onClick
 * checks the entered text and calls the AccountApi model, whose result arrives as a message in
 * handleMessage. handleMessage shows a toast and closes the screen on success.
 */
package com.zenmedor.shike.ui.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.data.password.AccountApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.log.Logger;

/**
 *
 * 描述：提供修改用户密码的功能
 *
 */
public class Changepassword extends BasicActivity implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout backLayout;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText surePasswordEdit;
    private Button changeButton; // 修改按钮
    private LinearLayout oldPassLayout;
    private LinearLayout surePassLayout;
    private Button sureButton; // 确认按钮
    private ProgressDialog progressDialog = null;

    private AccountApi passwordModel;
    private ProfileInfoModel profileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        // The profile is read before initViews, which branches on hasPwd. It is kept for the
        // mobile number that the set-password request sends.
        profileInfo = BaseApplication.getProfile();
        initLogics();
        initViews();
    }

    // 初始化控件
    private void initViews() {
        // 标题
        titleView = (TextView) findViewById(R.id.title_textView);
        titleView.setText(R.string.change_password_title);

        // 返回按钮
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);

        // 旧密码/新密码/确认密码
        oldPasswordEdit = (EditText) findViewById(R.id.et_oldpassword);
        newPasswordEdit = (EditText) findViewById(R.id.et_newpassword);
        surePasswordEdit = (EditText) findViewById(R.id.et_surepassword);
        // 修改密码按钮
        changeButton = (Button) findViewById(R.id.btn_changepwd);
        changeButton.setOnClickListener(this);

        oldPassLayout = (LinearLayout) findViewById(R.id.oldpass_lay);
        surePassLayout = (LinearLayout) findViewById(R.id.surepass_lay);
        // 确认密码按钮
        sureButton = (Button) findViewById(R.id.btn_surepassword);
        sureButton.setOnClickListener(this);

        // 已有密码时修改密码，否则设置密码
        if (profileInfo.getHasPwd().equals("true")) {
            surePassLayout.setVisibility(View.GONE);
            sureButton.setVisibility(View.GONE);
        } else {
            oldPassLayout.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        // Loading is dismissed for every message, including codes this screen does not handle.
        dismissLoading();
        switch (msg.what) {
            // 修改密码成功
            case 268435462:
                Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
                // Both success codes close the screen. Both failure codes leave it open for
                // another try.
                finish();
                break;
            // 修改密码 失败
            case 268435463:
                // The change failure shows the model's text from msg.obj. The set failure shows a
                // fixed hint instead.
                Toast.makeText(this, "修改密码有误-->" + (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 268435469:
                Toast.makeText(this, "设置密码成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 268435470:
                Toast.makeText(this, "请按照要求设置密码", Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(msg);
    }

    @Override
    protected void initLogics() {
        passwordModel = (AccountApi) getLogic(AccountApi.class);
    }

    @Override
    public void onClick(View v) {
        String oldpwd;
        String newpwd;
        switch (v.getId()) {
            // 返回
            case R.id.back:
                finish();
                break;
            // 修改密码
            case R.id.btn_changepwd:
                Logger.debug("devuser", "btn_changepwd");
                oldpwd = oldPasswordEdit.getText().toString();
                newpwd = newPasswordEdit.getText().toString();

                // Equal old and new passwords are caught here, with the old-password message. For
                // example, old "abc" and new "abc" stop at this check.
                if (StringUtil.isEmpty(oldpwd) || oldpwd.equals(newpwd)) {
                    Toast.makeText(this, "请输入正确的旧密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // An empty new password is rejected only after the old one passed the first check.
                if (StringUtil.isEmpty(newpwd)) {
                    Toast.makeText(this, "新的密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (newpwd.equals(oldpwd)) {
                    newPasswordEdit.setText("");
                    Toast.makeText(this, "新的密码不能和旧密码一样，请重新输入新的密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                hideKeyboard();
                showLoading();
                // The new password is passed twice, as both the new value and its confirmation.
                passwordModel.changePassword(oldpwd, newpwd, newpwd);
                break;

            // 设置密码
            case R.id.btn_surepassword:
                newpwd = newPasswordEdit.getText().toString();
                String surepwd = surePasswordEdit.getText().toString();
                if (TextUtils.isEmpty(newpwd)) {
                    Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A mismatch clears both fields, so both must be typed again.
                if (!newpwd.equals(surepwd)) {
                    newPasswordEdit.setText("");
                    surePasswordEdit.setText("");
                    Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 服务器交互
                String password = newPasswordEdit.getText().toString();

                // Set mode sends the profile's mobile number with the new password. No loading
                // dialog is shown before this request.
                passwordModel.resetPassword(profileInfo.getMobile(), password);

                break;
            default:
                break;
        }
    }

}
