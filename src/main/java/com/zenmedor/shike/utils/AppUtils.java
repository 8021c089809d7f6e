/*
 * Static helpers around Android's PackageManager, plus device probes: root detection by running
 * "ls -l" on su paths, SIM state and usage-access checks. getVersionName and getVersionCode both
 * go through getPackageInfo. isApkDownloaded asks FilePathUtils for the download directory.
 */
package com.zenmedor.shike.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.common.service.LongRunCheckService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Looks up this app's own package with flags 0. It returns null only when the name lookup
     * fails, after printing the trace, so callers must check for null.
     */
    public static PackageInfo getPackageInfo(Context context){
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        String packagename = context.getPackageName();
        try {
            packageInfo = packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return packageInfo;
    }
    /**
     * Starts the package's launcher activity only when PackageManager has a launch intent for it.
     * The return value is null on every path.
     */
    public static String launchApp(Context context, String eventName,String packageName){
        PackageManager manager = context.getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
        if (null != launchIntent) {
            context.startActivity(launchIntent);
        }
        return null;
    }
    // 模拟器特征
    private static String[] qemuFiles = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };
    private static String[] qemuSockets = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };
    private static String[] qemuHardware = {
            "goldfish"
    };
    private static String[] fakeDeviceIds = {
            "000000000000000"
    };
    private static String[] fakeSubscriberIds = {
            "310260000000000"
    };
    /**
     * 根据su文件是否存在且可执行判断设备是否已root
     */
    public static boolean isDeviceRooted() {
        // A su file counts only if it exists and isExecutableBinary accepts it. /system/xbin/su is
        // checked only when /system/bin/su does not qualify.
        if ((new File("/system/bin/su").exists() && isExecutableBinary("/system/bin/su")) ||
                (new File("/system/xbin/su").exists() && isExecutableBinary("/system/xbin/su"))) {
            return true;
        } else {
            return false;
        }
    }
    /// helpers
    private static boolean isExecutableBinary(String path) {
        // Reads the first line of "ls -l path" and takes character index 3, the owner-execute slot
        // of the permission string. "-rwsr-xr-x" gives 's' and "-rwxr-xr-x" gives 'x', both true;
        // "-rw-r--r--" gives '-', false. No output, a line shorter than four characters, or an
        // IOException all give false.
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String output = in.readLine();
            if (output == null || output.length() < 4) {
                return false;
            }
            char flag = output.charAt(3);
            if(flag=='s'||flag=='x'){
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, so the ls process is always
            // destroyed.
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }
    public static String getVersionName(Context context){
        PackageInfo packageInfo = getPackageInfo(context);
        String version;
        // Null when the package lookup failed; otherwise the manifest versionName.
        if(packageInfo!=null){
            version = packageInfo.versionName;
        }else{
            version = null;
        }
        return version;
    }
    /**
     *  判断指定包名的应用是否已安装
     * @param packageName 包名
     * @return 如果已安装 true
     */
    public static boolean isPackageInstalled(Context appContext, String packageName) {
        boolean isPackageInstalled = false;
        List<PackageInfo> packageInfos = appContext.getPackageManager()
                .getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                // Each installed name is lowercased with the English locale, then compared to
                // packageName exactly as passed. A packageName containing capitals therefore never
                // matches. The first hit returns at once.
                if (packName.toLowerCase(Locale.ENGLISH).equals(packageName)) {
                    return true;
                }
            }
        }
        isPackageInstalled = false;
        return isPackageInstalled;
    }
    /**
     * 判断apk下载到本地的路径是否存在
     * @param appName
     * @return
     */
    public static boolean isApkDownloaded(String appName) {
        boolean isApkDown = false;
        // Uses FilePathUtils' <external>/xiaozhuan/download/ and falls back to the external
        // storage root when that comes back empty. Example: appName "game" gives
        // ".../xiaozhuan/download/game.apk". Only file existence is tested.
        String downLoadPath = FilePathUtils.getInstance()
                .createLocalDirPath(null, null,
                        FilePathUtils.LocalDirType.DOWNLOAD);
        String applicationApkName = appName + ".apk";
        if (TextUtils.isEmpty(downLoadPath)) {
            Log.i("APPUtil", "downloadFolder is empty");

            downLoadPath = Environment.getExternalStorageDirectory().getPath()
                    + "/";
        }
        String apkFileName = downLoadPath + applicationApkName;
        Log.i("APPUtil", " downLoadApk apkFileName: " + apkFileName);
        File apkFile = new File(apkFileName);
        if (apkFile.exists()) {
            isApkDown = true;
        }
        return isApkDown;
    }
    /**
     * Opens the app's page in the given app store.
     */
    public static void openInStore(Context context, String appPackage, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(storePackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context){
        // -1 when the package lookup fails.
        return getPackageInfo(context) != null ? getPackageInfo(context).versionCode : -1;
    }

    public static boolean hasUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // True when at least one activity answers the usage-access settings action with
        // MATCH_DEFAULT_ONLY.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isLongRunServiceActive(Context context) {
        String RESULT_NULL = "NULL";
        // Inactive only when getForegroundPackage returns the literal string "NULL"; the 3 is
        // passed through as given.
        String packageNow = LongRunCheckService.getForegroundPackage(context, 3);

        return !packageNow.equals(RESULT_NULL);
    }

    public static boolean hasSimCard(Context ctx) {
        boolean hasSimCard = true;
        TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // ABSENT falls through into UNKNOWN, so both states end with false. Every other state,
        // such as READY or PIN_REQUIRED, keeps the initial true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                hasSimCard = false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                hasSimCard = false;
        }
        return hasSimCard;
    }
}
