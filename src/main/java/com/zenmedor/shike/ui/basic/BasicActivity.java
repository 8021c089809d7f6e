/*
 * Base of the app's screens. onCreate installs the LogicFactory builder and, once per process,
 * registers a local receiver for the two SUCCESS actions; both happen before
 * BaseActivity.onCreate, so the builder exists when the screen's handler is added to every logic.
 * The download state is static and shared by all screens: download enqueues a request and records
 * its id with the title. A DownloadCompleteReceiver, registered only while the screen is resumed,
 * listens for completion. The rest are screen helpers: a loading dialog, hiding the keyboard and
 * opening a QQ chat.
 */
package com.zenmedor.shike.ui.basic;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.builder.LogicFactory;
import com.zenmedor.shike.frameworkbase.ui.BaseActivity;
import com.zenmedor.shike.utils.FilePathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: creates the logics on first use, reports the play step once a
 * task's app is seen in the foreground, and offers the update download, APK install, loading
 * dialog and keyboard helpers.
 */
public class BasicActivity extends BaseActivity {

    /*************************************************
     * update download
     ************************************************/
    static final Map<Long, String> downloadIds = new HashMap<Long, String>();
    /**
     * Static, so it holds the manager from the last call to download and is shared by every
     * screen.
     */
    static DownloadManager downloadManager;
    /**
     * Full path of the last requested download; a second download overwrites it.
     */
    static String downloadTarget;

    /**
     * Static, so only the first screen created in the process registers the SUCCESS receiver, and
     * it is registered on the application context.
     */
    private static boolean successReceiverRegistered;

    private DownloadCompleteReceiver downloadCompleteReceiver;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which adds the handler to the logics only when a
        // builder is set.
        if (!isLogicLoaded()) {
            setLogicBuilder(LogicFactory.getInstance(getApplicationContext()));
        }
        if (!successReceiverRegistered) {
            successReceiverRegistered = true;
            // Registered through LocalBroadcastManager, so only broadcasts sent the same way
            // within this process reach it.
            IntentFilter filter = new IntentFilter("com.zenmedor.broadcasttest.sunningstep.SUCCESS");
            filter.addAction("com.zenmedor.broadcasttest.sunningstepMarket.SUCCESS");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                    new SuccessBroadcastReceiver(this), filter);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the screen in front installs a finished update, so it is installed once.
        downloadCompleteReceiver = new DownloadCompleteReceiver(this);
        // A new receiver object each resume pairs with the unregister call in onPause.
        registerReceiver(downloadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(downloadCompleteReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses an open dialog before the window goes away.
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Downloads a file (the app's update) through the system DownloadManager into the download
     * folder; DownloadCompleteReceiver installs it when done.
     */
    public static void download(String url, String title) {
        Context context = BaseApplication.getAppContext();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Example: title "app" gives <download folder>/app.apk.
        downloadTarget = FilePathUtils.getInstance().createLocalDirPath(null, null,
                FilePathUtils.LocalDirType.DOWNLOAD) + title + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(downloadTarget)));
        // enqueue returns the id that the completion broadcast carries, and the map keeps the
        // title under that id.
        downloadIds.put(downloadManager.enqueue(request), title);
    }

    /** Installs the APK <download folder>/<name>.apk. */
    public static void installApk(String name) {
        String path = FilePathUtils.getInstance().createLocalDirPath(null, null,
                FilePathUtils.LocalDirType.DOWNLOAD) + name + ".apk";
        // Uses the same path rule as download, so installApk(title) opens what download(url,
        // title) saved.
        installDownloadedFile(path, Uri.fromFile(new File(path)));
    }

    static void installDownloadedFile(String target, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the application context, not an activity, starts the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getAppContext().startActivity(intent);
    }

    static void sendDownloadFinishedBroadcast(Intent intent) {
        // A global broadcast through the application context, unlike the local one used for the
        // SUCCESS actions.
        BaseApplication.getAppContext().sendBroadcast(intent);
    }

    void showDownloadedFile(String title, Uri uri) {
        Toast.makeText(this, getString(R.string.download_finished, title), Toast.LENGTH_SHORT).show();
    }

    /** Hook for BasicDelayedRunnable. */
    void runDelayed() {
    }

    /*************************************************
     * helpers for the screens
     ************************************************/
    public void showLoading() {
        // The dialog is made once per screen and reused. It cannot be cancelled, so each
        // showLoading needs a matching dismissLoading.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog was made or it is already hidden, so it may be called
        // repeatedly.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens a QQ chat with the given number; callers have checked that QQ is installed. */
    public void startQqChat(String qq) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }
}
