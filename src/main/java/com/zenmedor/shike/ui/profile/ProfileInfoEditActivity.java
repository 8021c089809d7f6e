package com.zenmedor.shike.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;

/**
 * 描述：编辑个人资料中的一项（昵称）<p>
 * Started for a result by action cn.sns.shike.PROFILEINFOEDIT with the extras
 * "profile_info_edit_type" ("profile_nickname") and "profile_text" (the current value). Save
 * returns RESULT_OK with the typed text under "resultinfo"; back returns RESULT_CANCELED.
 */
public class ProfileInfoEditActivity extends BasicActivity implements View.OnClickListener {
    private TextView titleView; // 标题
    private LinearLayout backLayout; // 返回按钮
    private EditText infoEdit; // 输入框
    private Button saveButton; // 保存按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_info_edit);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textView);
        // Only the nickname is edited here; the type names the item.
        if ("profile_nickname".equals(getIntent().getStringExtra("profile_info_edit_type"))) {
            titleView.setText(R.string.profile_edit_nickname_title);
        }
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        infoEdit = (EditText) findViewById(R.id.profile_info_edit_et);
        String text = getIntent().getStringExtra("profile_text");
        if (text != null) {
            infoEdit.setText(text);
            infoEdit.setSelection(text.length());
        }
        saveButton = (Button) findViewById(R.id.profile_info_edit_save_btn);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.profile_info_edit_save_btn:
                Intent result = new Intent();
                result.putExtra("resultinfo", infoEdit.getText().toString().trim());
                setResult(RESULT_OK, result);
                finish();
                break;
            default:
                break;
        }
    }
}
