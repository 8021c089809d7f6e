package com.zenmedor.shike.ui.task;

import android.app.DownloadManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmedor.shike.common.service.DownloadService;
import com.zenmedor.shike.ui.profile.HttpHelper;
import com.zenmedor.shike.utils.FilePathUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The host's part in the task flows (GUIDE "Host notes"): usage access, apps, downloads, the play-time service. */
final class TaskHost {

    private TaskHost() {
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device has the usage-access settings screen and has granted the app usage stats. */
    static void grantUsageAccess() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent("com.android.launcher", System.currentTimeMillis() - 1000,
                        UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** The app is installed, with a launcher activity. */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pkg;
        main.activityInfo.name = pkg + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
    }

    /** An APK of this name lies in the app's download folder. */
    static void apkDownloaded(String name) throws Exception {
        new File(FilePathUtils.getInstance().createLocalDirPath(null, null,
                FilePathUtils.LocalDirType.DOWNLOAD) + name + ".apk").createNewFile();
    }

    /** Bound services run for real (Robolectric creates them and calls onBind). */
    static void bindRealServices(boolean on) {
        System.setProperty("robolectric.bindRealServices", String.valueOf(on));
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The id of the enqueued download with this title, or -1. */
    static long download(String title) {
        ShadowDownloadManager dm = downloads();
        for (long id = 0; id < 100; id++) {
            DownloadManager.Request r = dm.getRequest(id);
            if (r != null && title.contentEquals(shadowOf(r).getTitle())) {
                return id;
            }
        }
        return -1;
    }

    /**
     * The download service's poll reads this progress from the download manager (the shadow's
     * cursor answers its getInt with 0, so the poll's message is sent here as the service would).
     */
    static void progress(DownloadService service, int done, int total) {
        service.progressHandler.obtainMessage(1, done, total, DownloadManager.STATUS_RUNNING).sendToTarget();
    }

    static void downloadComplete(long id) {
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** How many of the recorded logic results have this code. */
    static int count(List<Message> heard, int what) {
        int n = 0;
        for (Message m : heard) {
            if (m.what == what) {
                n++;
            }
        }
        return n;
    }

    static boolean heard(List<Message> heard, int what) {
        return count(heard, what) > 0;
    }

    /** Records the local broadcasts of these actions. */
    static List<Intent> localBroadcasts(String... actions) {
        final List<Intent> heard = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        return heard;
    }

    /** The play-time service's report once the task's app has been played long enough (its FinishReportTask). */
    static void finish(String token) throws Exception {
        String reply = HttpHelper.httpGet("http://tasks.example/task/finish", "token=" + token);
        if (!"0".equals(new JSONObject(reply).getString("ret_code"))) {
            throw new AssertionError(reply);
        }
    }

    /** The play-time service's broadcast of the outcome (delivered on the main looper). */
    static void serviceSends(String action) {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
