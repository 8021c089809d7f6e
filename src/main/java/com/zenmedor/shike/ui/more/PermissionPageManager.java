/*
 * Opens a settings screen where the user can grant this app extra permissions, choosing the screen
 * by device manufacturer. openPermissionPage, the only public method, switches on
 * Build.MANUFACTURER and calls one helper. Each helper targets a screen by explicit component,
 * intent action or launcher lookup. Most of them fall back to openAppDetailsSettings, the standard
 * application-details page, when the target is missing or fails to start. The Context given to the
 * constructor is used for every package lookup and activity start.
 */
package com.zenmedor.shike.ui.more;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 权限申请界面帮助类
 */

public class PermissionPageManager {
    private final String TAG = "PermissionPageManager";
    private Context context;
    /**
     * Fixed package name, sent as an extra to some screens and used as the action string of
     * several explicit intents; openAppDetailsSettings uses context.getPackageName() instead.
     */
    private String packageName = "com.zenmedor.shike";

    public PermissionPageManager(Context context) {
        this.context = context;
    }

    /**
     * 根据包名跳转到系统自带的应用程序信息界面
     */
    private void openAppDetailsSettings() {

        // Reached from every branch of openPermissionPage. It opens the application-details page
        // for the Context's own package through a package: URI. Any exception is printed and
        // swallowed, so a failure here ends the chain with no screen opened.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void openCoolpadSecurity() {
        startLauncherActivity("com.yulong.android.security:remote");
    }

    private void openXiaomiPermissionEditor() {
        Intent intent = new Intent();
        String version = getMiuiVersion();
        // The string from getMiuiVersion picks the editor activity. "V6" or "V7" uses
        // AppPermissionsEditorActivity and "V8" or "V9" uses PermissionsEditorActivity. Anything
        // else, including null when the property could not be read, goes to the
        // application-details page and returns before startActivity.
        if ("V6".equals(version) || "V7".equals(version)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
        } else if ("V8".equals(version) || "V9".equals(version)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
        } else {
            openAppDetailsSettings();
            return;
        }
        context.startActivity(intent);
    }

    private void openAccessLockSettings() {
        // The explicit ComponentName decides the target. If that settings activity cannot start,
        // the catch shows a toast and falls back to application details.
        Intent intent = new Intent(packageName);
        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
        intent.setComponent(comp);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * 获取语义化系统版本 例如：V6,V7......
     *
     * @return
     */
    private static String getMiuiVersion() {
        // Runs the getprop shell command for this property and returns its first output line, for
        // example "V8". readLine gives null if nothing is printed, and an IOException also returns
        // null; openXiaomiPermissionEditor treats both as an unknown version.
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }


    private void openHuaweiPermissionPage() {
        // 华为
        try {
            Intent intent = new Intent(packageName);
            // FLAG_ACTIVITY_NEW_TASK appears only in this branch. Starting an activity from a
            // non-Activity Context needs it, so the other branches depend on the constructor
            // receiving an Activity, as SettingActivity passes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    private void openVivoPermissionPage() {
        startLauncherActivity("com.bairenkeji.icaller");
    }

    private void openSonyCtaPage() {
        // 索尼
        try {
            Intent intent = new Intent(packageName);
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    private void openMeizuSecurityPage() {
        //魅族
        try {
            // Action-based rather than component-based, so the system resolves SHOW_APPSEC. Only
            // ActivityNotFoundException triggers the fallback; other exceptions propagate to the
            // caller.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    private void openOppoSafeCenter() {
        startLauncherActivity("com.coloros.safecenter");
    }

    private void openDefaultSettings() {
        openAppDetailsSettings();
    }

    public void openPermissionPage() {
        // Exact, case-sensitive match, so a value that differs only in letter case falls to the
        // default application-details page. The "samsung" case reaches the same page through
        // openDefaultSettings.
        switch (Build.MANUFACTURER) {
            case "HUAWEI":
                openHuaweiPermissionPage();
                break;
            case "vivo":
                openVivoPermissionPage();
                break;
            case "Xiaomi":
                openXiaomiPermissionEditor();
                break;
            case "Sony":
                openSonyCtaPage();
                break;
            case "OPPO":
                openOppoSafeCenter();
                break;
            case "LG":
                openAccessLockSettings();
                break;
            case "Meizu":
                openMeizuSecurityPage();
                break;
            case "Coolpad":
                openCoolpadSecurity();
                break;
            case "samsung":
                openDefaultSettings();
                break;
            default:
                openAppDetailsSettings();
                break;
        }
    }

    private void startLauncherActivity(String pkgName) {
        // 获取指定包名的应用信息
        PackageInfo pck = null;
        try {
            // Checks installation first: a missing package throws NameNotFoundException, which
            // opens application details and leaves pck null, so nothing further runs.
            pck = context.getPackageManager().getPackageInfo(pkgName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 没有安装该应用，则打开应用详情
            openAppDetailsSettings();
        }
        if (pck != null) {
            // Lists the package's launcher activities with an ACTION_MAIN and CATEGORY_LAUNCHER
            // query limited by setPackage, and logs each match.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);

            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pck.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            Log.e(TAG, "resolveinfoList" + resolveinfoList.size());
            for (int i = 0; i < resolveinfoList.size(); i++)
                Log.e(TAG, resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
            // Only the first resolved activity is started, through an explicit ComponentName built
            // from its package and class names; if starting it throws, application details open
            // instead.
            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                // packagename = 参数packname
                String packageName = resolveinfo.activityInfo.packageName;
                // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                String className = resolveinfo.activityInfo.name;
                // LAUNCHER Intent
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn = new ComponentName(packageName, className);

                intent.setComponent(cn);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // 如果没有，则补救一次
                    openAppDetailsSettings();
                    e.printStackTrace();
                }
            }
        }
    }


}
