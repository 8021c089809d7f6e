/*
 * Robolectric tests of doing a home task in NewHomeActivity: tapping a normal task row opens a
 * dialog, or claims at once when the app is installed or its apk is already in the download
 * folder. Executing from the dialog needs a usage-access settings screen, then claims the task,
 * sets the auth key to the task's package, queues a DownloadManager request titled "xz_" plus the
 * package and opens the package installer when that download completes. Opening the installed app
 * and keeping it in the foreground lets LongRunCheckService count play time, after which the task
 * is reported, a toast is shown and the balance rises. Each test starts the play check in device
 * and destroys it in stopService, and TaskApi messages are counted by their what values. The
 * platform card tests check that a task claimed from HighpriceTaskListActivity downloads its own
 * app whatever happened to an earlier home task.
 */
package com.zenmedor.shike.ui.home;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.LongRunCheckService;
import com.zenmedor.shike.common.service.LongRunCheckServiceTest;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.task.HighpriceTaskListActivity;
import com.zenmedor.shike.ui.task.TaskProfileActivity;
import com.zenmedor.shike.utils.FilePathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenmedor.shike.common.service.LongRunCheckServiceTest.foreground;
import static org.robolectric.Shadows.shadowOf;

/** J12 doing a task from the home list: claim, download, install, play time, reward. */
public class DoTaskTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created before each test and destroyed after it, so no play check carries over between
     * tests.
     */
    private ServiceController<LongRunCheckService> playCheck;

    /** The device runs the play check the app started and binds the services the app binds. */
    @Before
    public void device() {
        playCheck = LongRunCheckServiceTest.startedWithTheApp();
        // Set per test and cleared in stopService so it does not reach other test classes.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** A device with a usage-access settings screen. */
    private void usageAccessSettings() {
        // Registers an activity answering ACTION_USAGE_ACCESS_SETTINGS in the default category;
        // without it the intent resolves to nothing and executing a task is refused.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
    }

    @After
    public void stopService() {
        System.clearProperty("robolectric.bindRealServices");
        playCheck.destroy();
    }

    /** A signed-in user on a device that grants usage access; returns what the task logic sends. */
    private List<Message> signedInWithUsageAccess() throws Exception {
        loginNewUser();
        usageAccessSettings();
        // A launcher in the foreground means the play check sees no task app until a test brings
        // one forward.
        foreground("com.demo.launcher");
        // Listening starts after the login, so login messages are not counted.
        return listen(TaskApi.class);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The pkg.Main activity with a MAIN/LAUNCHER filter gives the package a launch intent the
        // app can resolve and start.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private NewHomeActivity openHome() throws Exception {
        final NewHomeActivity screen = launch(NewHomeActivity.class, new Intent("cn.sns.shike.NEW_HOME_ACTIVITY"));
        waitFor(() -> NewHomeActivityTest.rows(screen) > 0);
        return screen;
    }

    private static void tapRow(NewHomeActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.normal_task_list);
        // Position and id are passed as the same number, matching how the home list is tapped
        // elsewhere.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int count(List<Message> heard, int what) {
        int n = 0;
        for (Message m : heard) {
            if (m.what == what) {
                n++;
            }
        }
        return n;
    }

    /** The device finishes the one queued download and says so. */
    private void completeTheDownload() {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        // Only the first queued row is used, so this expects a single download in the queue.
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        // Marking the shadow request successful before the broadcast lets the app find the
        // download finished when it queries it.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void aPlatformTaskIsDownloadedInstalledPlayedAndRewarded() throws Exception {
        final List<Message> heard = signedInWithUsageAccess();
        final NewHomeActivity screen = openHome();
        // Rows are counted as the adapter gives them, including anything above the first task.
        tapRow(screen, 4); // the first platform task: 星河阅读, play 60 s, 0.50
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("星河阅读", ((TextView) dialog.findViewById(R.id.app_name)).getText().toString());

        dialog.findViewById(R.id.execute_task).performClick();
        waitFor(() -> shown(dialog, R.id.download_proBar));
        // Claiming sets the auth key to the task's package before the download starts.
        assertEquals("com.demo.app101", BaseApplication.getAuthKey());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://app.example/download/app101.apk", shadowOf(request).getUri().toString());
        assertEquals("xz_com.demo.app101", shadowOf(request).getTitle().toString());

        // A completion for a different id must be ignored and leave the progress bar up.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle(); // another download finished: this one goes on
        assertTrue(shown(dialog, R.id.download_proBar));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The first message of this value follows the finished download; the second follows the
        // start of play.
        waitFor(() -> count(heard, 318767140) == 1);
        assertTrue(shown(dialog, R.id.goto_task));
        assertEquals(View.GONE, dialog.findViewById(R.id.download_proBar).getVisibility());
        Intent installer = shadowOf(app).getNextStartedActivity();
        // The installer is recognised by the apk MIME type of the intent the app starts.
        assertEquals("application/vnd.android.package-archive", installer.getType());

        install("com.demo.app101");
        dialog.findViewById(R.id.goto_task).performClick();
        assertEquals("com.demo.app101", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        foreground("com.demo.app101");
        waitFor(() -> count(heard, 318767140) == 2); // the play step is reported on the first check
        // Advancing 100 s of fake time lets the play checks run well past the 60 s the task asks
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100)); // 60 s / 8 + 3 more checks
        waitFor(() -> shown(dialog, R.id.task_complete_lay));
        assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
        waitFor(() -> NewHomeActivityTest.text(screen, R.id.balance_third).equals("余额：0.50"));
    }

    @Test
    public void installedOrDownloadedAppsAreClaimedAtOnceAndACancelledDownloadCancelsTheTask() throws Exception {
        final List<Message> heard = signedInWithUsageAccess();
        install("com.demo.app102");
        // An empty file named as the app names its downloads, so the app takes app103 as already
        // downloaded.
        File apk = new File(FilePathUtils.getInstance().createLocalDirPath(null, null,
                FilePathUtils.LocalDirType.DOWNLOAD) + "xz_com.demo.app103.apk");
        assertTrue(apk.createNewFile());
        final NewHomeActivity screen = openHome();

        tapRow(screen, 5); // installed: claimed and opened, no dialog
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> count(heard, 318767107) == 1);
        assertEquals("com.demo.app102", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("com.demo.app102", BaseApplication.getAuthKey());

        tapRow(screen, 6); // downloaded: claimed and installed
        waitFor(() -> count(heard, 318767107) == 2);
        Intent installer = shadowOf(app).getNextStartedActivity();
        // The installer is pointed at the existing file instead of a new download.
        assertEquals(Uri.fromFile(apk), installer.getData());

        tapRow(screen, 7); // neither: the dialog; its download is started, then cancelled
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.execute_task).performClick();
        // downloadService is set once the download has been started.
        waitFor(() -> screen.downloadService != null);
        assertEquals("com.demo.app104", BaseApplication.getAuthKey());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        dialog.findViewById(R.id.cancle_lay).performClick();
        assertEquals("已取消下载", ShadowToast.getTextOfLatestToast());
        // Cancelling removes the queued request, closes the dialog and, as checked next, cancels
        // the task and clears the auth key.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertFalse(dialog.isShowing());
        waitFor(() -> count(heard, 318767151) == 1);
        assertNull(BaseApplication.getAuthKey());
    }

    @Test
    public void executingATaskNeedsUsageAccess() throws Exception {
        loginNewUser();
        NewHomeActivity screen = openHome();
        tapRow(screen, 4);
        View execute = ShadowDialog.getLatestDialog().findViewById(R.id.execute_task);
        execute.performClick();
        // With no settings screen the app refuses with this toast; once one exists it asks for
        // access and opens that screen instead.
        assertEquals("手机不支持使用情况访问权限", ShadowToast.getTextOfLatestToast());

        usageAccessSettings();
        execute.performClick();
        assertEquals("请开启使用情况访问权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void marketRowsOpenTheirProfileUnlessTheAppIsInstalled() throws Exception {
        final List<Message> heard = signedInWithUsageAccess();
        final NewHomeActivity screen = openHome();
        // Each drag at the bottom loads ten more rows, 10 to 20 to 30, so row 29 becomes
        // reachable.
        NewHomeActivityTest.dragAtBottom(screen);
        waitFor(() -> NewHomeActivityTest.rows(screen) == 20);
        NewHomeActivityTest.dragAtBottom(screen);
        waitFor(() -> NewHomeActivityTest.rows(screen) == 30);
        tapRow(screen, 29); // 方块消除, a market task
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Row 29 opens the task's profile screen until its app is installed, after which a tap
        // claims it and opens the app.
        assertEquals("201", profile.getStringExtra("taskId"));

        install("com.demo.game201");
        tapRow(screen, 29);
        waitFor(() -> count(heard, 318767107) == 1);
        assertEquals("com.demo.game201", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aDownloadGoesOnAfterItsDialogIsClosedWithBack() throws Exception {
        final List<Message> heard = signedInWithUsageAccess();
        final NewHomeActivity screen = openHome();
        tapRow(screen, 4);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.execute_task).performClick();
        waitFor(() -> screen.downloadService != null);
        // Back closes the dialog and cancels the task, but the queued download is left running and
        // its installer still opens.
        dialog.onBackPressed();
        waitFor(() -> count(heard, 318767151) == 1); // the task is cancelled
        completeTheDownload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void aDownloadsChangeAfterTheDownloadCompletedIsNoCrash() throws Exception {
        signedInWithUsageAccess();
        final NewHomeActivity screen = openHome();
        tapRow(screen, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.execute_task).performClick();
        waitFor(() -> screen.downloadService != null);
        completeTheDownload();
        // Running one task at a time stops as soon as the installer starts, before the later
        // change notice is sent.
        while (shadowOf(app).peekNextStartedActivity() == null) { // till the app has heard it: its installer opens
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null); // its row changes again
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedActivity did not remove the installer intent, so this reads the one
        // started before the change notice; the test passes when the extra change throws nothing.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void aCardTaskAfterAClosedHomeDialogDownloadsItsOwnApp() throws Exception {
        signedInWithUsageAccess();
        NewHomeActivity screen = openHome();
        tapRow(screen, 5); // 趣味拼图 (app102): its dialog is closed unused
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_lay).performClick();
        // The card's row 7 must download app107, not the app of the home dialog that was closed.
        assertEquals("xz_com.demo.app107", claimFromPlatformCard(screen, 7));
    }

    @Test
    public void aCardTaskAfterAnInstalledHomeTaskDoesNotOpenTheHomeAppAgain() throws Exception {
        final List<Message> heard = signedInWithUsageAccess();
        install("com.demo.app102");
        final NewHomeActivity screen = openHome();
        tapRow(screen, 5); // 趣味拼图 (app102), installed: claimed and opened, no dialog
        waitFor(() -> count(heard, 318767107) == 1);
        assertEquals("com.demo.app102", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        foreground("com.demo.app102");
        // 200 s of fake time covers the 120 s of play the task needs; 0.75 is the expected balance
        // once it is paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200)); // 120 s of play
        waitFor(() -> NewHomeActivityTest.text(screen, R.id.balance_third).equals("余额：0.75"));

        assertEquals("xz_com.demo.app107", claimFromPlatformCard(screen, 6)); // app102's row is gone: done
        // No activity is started, so the finished home app is not opened again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCardTaskAfterARefusedHomeClaimDoesNotOpenTheHomeApp() throws Exception {
        final List<Message> heard = signedInWithUsageAccess();
        install("com.demo.app102");
        final NewHomeActivity screen = openHome();
        // The task is marked done for this user while the home list still shows its row, so the
        // claim is refused with the toast below.
        finishTask("102"); // done elsewhere; its home row still shows
        tapRow(screen, 5);
        waitFor(() -> count(heard, 318767108) == 1);
        assertEquals("您已完成过该任务", ShadowToast.getTextOfLatestToast());

        assertEquals("xz_com.demo.app107", claimFromPlatformCard(screen, 6));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the 平台任务 card from the home and starts the task of a row; returns the download's title. */
    private String claimFromPlatformCard(NewHomeActivity screen, int row) throws Exception {
        screen.findViewById(R.id.platform_lay).performClick();
        HighpriceTaskListActivity card = launch(HighpriceTaskListActivity.class, shadowOf(screen).getNextStartedActivity());
        final ListView list = (ListView) card.findViewById(R.id.listView_plat);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // With a null view the position counts the header above the rows, so row is one past the
        // task's place among the rows.
        list.performItemClick(null, row, 0); // counted with the header above the rows
        ShadowDialog.getLatestDialog().findViewById(R.id.execute_task).performClick();
        final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is queued only after the claim has been answered, so the title is read
        // after waiting for a request.
        waitFor(() -> shadowOf(downloads).getRequestCount() > 0);
        Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        return queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_TITLE));
    }
}
