/*
 * Shows the app's name and version, read from its own package info, with a back button and, for
 * users who are not logged in, two contact rows. onCreate sets the layout and tints the status bar
 * before initViews finds the views, fills them and routes clicks to onClick.
 */
package com.zenmedor.shike.ui.profile;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.StatusBarHelper;
import com.zenmedor.shike.utils.AppUtils;

public class AboutActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout backLayout; // 返回按钮
    PackageInfo packageInfo; // 应用相关信息
    private TextView titleView; // 标题文字
    private TextView appNameView; // 应用名称
    private TextView appVersionView; // 应用版本名称
    private RelativeLayout businessCooperationLayout; // 商务合作QQ
    private RelativeLayout kefuQqLayout; // 客服QQ

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarHelper.tintStatusBar(getWindow());
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textView);
        titleView.setText(getResources().getString(R.string.more_aboutus));

        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        // The package info must be loaded before the name and version lines below read it.
        packageInfo = loadPackageInfo();

        appNameView = (TextView) findViewById(R.id.app_name_txtv);
        // labelRes is the application label's resource id, resolved here through this activity's
        // resources.
        appNameView.setText(getResources().getString(packageInfo.applicationInfo.labelRes));
        appVersionView = (TextView) findViewById(R.id.app_version_txtv);
        // A versionName of 2.1.0 is shown as V2.1.0.
        appVersionView.setText("V" + packageInfo.versionName);

        businessCooperationLayout = (RelativeLayout) findViewById(R.id.business_cooperation_lay);
        kefuQqLayout = (RelativeLayout) findViewById(R.id.kefu_qq_lay);
        kefuQqLayout.setOnClickListener(this);
        // Logged-in users see neither contact row. The business row never gets a click listener,
        // so it is display only.
        if (BaseApplication.isLoggedIn()){
            kefuQqLayout.setVisibility(View.GONE);
            businessCooperationLayout.setVisibility(View.GONE);
        }
    }

    // 加载当前程序的版本信息
    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for the basic package fields only. Any exception is printed and null is
            // returned.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.kefu_qq_lay:
                // 客服QQ
                if (!AppUtils.isPackageInstalled(this, "com.tencent.qqlite")
                        && !AppUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
                    // The chat starts only when at least one of the two listed packages is
                    // installed. Otherwise a toast asks the user to install the app.
                    Toast.makeText(this, getResources().getString(R.string.please_install_qq), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // startQqChat receives a fixed number.
                    startQqChat("123456789");
                }
                break;
            default:
                break;
        }

    }
}
