/*
 * Settings screen with version display, update check, cache clearing and a shortcut to the
 * permission settings. onCreate inflates the layout, then initView binds the views and listeners,
 * showVersionName writes the installed version and initData writes the cache size. The last two
 * depend on views found by initView, so that order matters. The update row calls checkUpdate on
 * the UploadApi object fetched in initLogics, and handleMessage parses a JSON update reply into a
 * forced or ordinary UpdateDialog. The cache row shows a dialog, clears the cache and refreshes
 * the size, and the permission row delegates to PermissionPageManager.
 */
package com.zenmedor.shike.ui.more;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.dialog.CleanRubbishDialog;
import com.zenmedor.shike.ui.home.UpdateDialog;
import com.zenmedor.shike.utils.AppUtils;
import com.zenmedor.shike.utils.CacheUtils;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends BasicActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleText;
    private RelativeLayout updateLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout suspensionWindowLayout;
    /**
     * Package-visible so ClearCacheClickListener can reach them. They are assigned only when the
     * cache dialog is built in onClick, so they stay null until the first cache-clearing click.
     */
    TextView cleanRubbishHint;
    ImageView cleanRubbishImage;
	private TextView versionText;
	private TextView cacheSizeText;
	private String rootPath;
    private File cacheRoot;
    private File rootDataPath;
    private UploadApi versionPresenter;

    /**
     * 强制更新dialog
     */
    private void showForceUpdateDialog(String url, String mark){
    	Log.i("SettingActivity", "dialogForce()");
        final UpdateDialog updateDialog = new UpdateDialog(SettingActivity.this);
        // Forced variant: cancelling is disabled and the postpone button hidden, so only the
        // dialog's own listeners close it. It is shown only when url is non-empty; an empty url
        // means no dialog appears.
        updateDialog.setCancelable(false);
        updateDialog.updateLaterButton.setVisibility(View.GONE);
        updateDialog.setMessage(mark);

        if (!TextUtils.isEmpty(url)) {
            updateDialog.setUpdateNowListener(new ForceUpdateClickListener(this,
                    url, updateDialog));
            updateDialog.setUpdateLaterListener(new ForceUpdateDismissClickListener(this,
                    updateDialog));
            updateDialog.show();
        }
    }

    /**
     * 普通更新dialog
     */
    private void showUpdateDialog(String url, String mark) {
        // Ordinary variant: it stays cancelable and keeps both buttons, where UpdateClickListener
        // downloads and DismissClickListener just closes. As with the forced variant, an empty url
        // shows nothing.
        final UpdateDialog updateDialog = new UpdateDialog(SettingActivity.this);
        updateDialog.setMessage(mark);

        if (!TextUtils.isEmpty(url)) {

            updateDialog.setUpdateNowListener(new UpdateClickListener(this, url, updateDialog));
            updateDialog.setUpdateLaterListener(new DismissClickListener(this, updateDialog));
            updateDialog.show();
        }
    }

    private void initView() {

    	titleText = (TextView) findViewById(R.id.title_textView);
		titleText.setText(getResources().getString(R.string.setting_lay));
    	
    	backLayout = (LinearLayout) findViewById(R.id.back);
    	backLayout.setVisibility(View.VISIBLE);
    	backLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.kefu_phone_number_txtv);
        updateLayout = (RelativeLayout) findViewById(R.id.update_lay);
        updateLayout.setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.huancun_phone_number_txtv);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_caching_lay);
        clearCacheLayout.setOnClickListener(this);
        suspensionWindowLayout = (RelativeLayout) findViewById(R.id.suspension_window_lay);
        suspensionWindowLayout.setOnClickListener(this);
    }

    private void initData() {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        cacheRoot = this.getApplicationContext().getExternalCacheDir();
        rootDataPath = getApplicationContext().getExternalFilesDir(
                Environment.DIRECTORY_ALARMS);

        try {
            // CacheUtils.getCacheSize supplies the display text. Any exception leaves the previous
            // text in place.
            String cacheSize = CacheUtils.getCacheSize(SettingActivity.this);
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前版本名字
     *
     * @param ctx
     */
    public void showVersionName(Context ctx) {
        PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            // Reads versionName of this app's own package and shows it after the now_version
            // label; NameNotFoundException leaves the text unchanged.
            packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);

            String nowVersionName = packageInfo.versionName;
            versionText.setText(getResources().getString(R.string.now_version)+nowVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // msg.obj must be a JSON string such as
            // {"ret_data":{"curVersionOff":"1","newVersion":{"url":"…","mark":"…"}}}. With
            // newVersion present, curVersionOff "1" opens the forced dialog and any other value
            // opens the ordinary one. A ret_data without newVersion shows the no-new-version
            // toast. Missing keys or bad JSON throw JSONException, which is printed, and nothing
            // is shown.
            case 318767162:
                try {

                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    JSONObject ret_data = jsonObject.getJSONObject("ret_data");

                    if (ret_data.has("newVersion")) {
                        String curVersionOff = ret_data.getString("curVersionOff");

                        JSONObject newVersion = ret_data.getJSONObject("newVersion");
                        String url = newVersion.getString("url");
                        String mark = newVersion.getString("mark");

                        if (curVersionOff.equals("1")) {
                            showForceUpdateDialog(url, mark);
                        } else {
                            showUpdateDialog(url, mark);
                        }

                    } else {
                        Toast.makeText(this, this.getResources().getString(R.string.has_no_new_version),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        // Stores the UploadApi logic object that the update row's checkUpdate call goes through.
        versionPresenter = (UploadApi) getLogic(UploadApi.class);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.update_lay:
                // platformId defaults to 1 and is replaced by the PLATFORMID meta-data integer
                // when one is present. The finally block makes checkUpdate run even when the
                // package lookup fails, and then it runs with platformId 1.
                int platformId = 1;
                try {
                    ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                    platformId = appInfo.metaData.getInt("PLATFORMID", 1);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    versionPresenter.checkUpdate(AppUtils.getVersionCode(this), platformId, AppUtils.getVersionName(this), false);
                }
                break;
            case R.id.clear_caching_lay:
                // The two views are looked up in the dialog's window and stored before
                // ClearCacheClickListener is attached. Then the dialog is shown, the cache cleared
                // and a Timer set to dismiss the dialog after 2000 ms. Last, initData re-reads the
                // cache size so the row shows the value after clearing.
                final CleanRubbishDialog cleanRubbishDialog = new CleanRubbishDialog(this);
                Window window = cleanRubbishDialog.getWindow();
                cleanRubbishImage = (ImageView) window.findViewById(R.id.clean_rubbish_imgv);
                cleanRubbishHint = (TextView) window.findViewById(R.id.clean_rubbish_hint_txtv);
                cleanRubbishImage.setOnClickListener(new ClearCacheClickListener(this));
                cleanRubbishDialog.show();
                CacheUtils.clearCache(getApplicationContext());
                Timer timer = new Timer();
                timer.schedule(new DismissDialogTask(this, cleanRubbishDialog), 2000);
                initData();
                break;
            case R.id.suspension_window_lay:
                // The activity itself is passed as Context, so PermissionPageManager starts its
                // screens from an Activity.
                PermissionPageManager permissionPageManager = new PermissionPageManager(SettingActivity.this);
                permissionPageManager.openPermissionPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        // 获取当前版本的versionName
        showVersionName(this);
        initData();

    }
}
