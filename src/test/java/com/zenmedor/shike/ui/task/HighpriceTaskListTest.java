/*
 * Tests HighpriceTaskListActivity's three tabs, chosen by the "currentIndex" extra as "plat",
 * "market" or "sign". It covers paging and pull-to-refresh, and the task dialog's execute,
 * download-progress, install and completion flow. It also covers cancelling, unbinding the
 * download service on close, rows that open or install an app at once, the sign-in rules and a
 * failed load. TaskHost supplies downloads, installed packages, usage access and service
 * broadcasts. Real service binding is turned on only where a test needs it and switched off after
 * every test.
 */
package com.zenmedor.shike.ui.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.task.TaskApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 the high-price task list: three tabs, the task dialog and its claim / download / install flow. */
public class HighpriceTaskListTest extends AppTest {

    /**
     * Runs after every test, even a failed one, so binding that a test turned on is not carried
     * into the next test.
     */
    @After
    public void stopRealServices() {
        TaskHost.bindRealServices(false);
    }

    private HighpriceTaskListActivity open(String tab) {
        Intent intent = new Intent(BaseApplication.getAppContext(), HighpriceTaskListActivity.class);
        intent.putExtra("currentIndex", tab);
        return launch(HighpriceTaskListActivity.class, intent);
    }

    static int rows(ListView list) {
        // Same count as the share-list helper: adapter rows less header rows, and 0 while no
        // adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @SuppressWarnings("unchecked")
    static String rowId(ListView list, int row) {
        // Adapter items are string maps; the header count is added, so row 0 is the first task
        // rather than the pull header.
        return ((Map<String, String>) list.getAdapter().getItem(row + list.getHeaderViewsCount())).get("id");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user scrolls to the last row. */
    private static void scrollToEnd(ListView list) {
        // Selects the last adapter position and idles the looper, so the end-of-list load the
        // selection causes is run.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
    }

    /** The user pulls the top of the list down and lets go. */
    public static void pullDown(ListView list) {
        // The list is first returned to its top so that the drag below reaches the pull header.
        list.setSelection(0);
        idle();
        long t = SystemClock.uptimeMillis();
        float y = 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of 0.4 × listHeadSize, four header heights in all. With listHeadSize 100,
            // y goes from 5 to 405.
            y += 0.4f * BaseApplication.listHeadSize;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y, 0));
    }


    /** Today's sign-in of this task is done (claimed, played and reported). */
    @SuppressWarnings("unchecked")
    static void signedToday(String taskId) throws Exception {
        final List<Message> heard = listen(TaskApi.class);
        ((TaskApi) logic(TaskApi.class)).receiveTask(null, "plat", taskId);
        waitFor(() -> TaskHost.count(heard, 318767107) == 1);
        for (Message m : heard) {
            if (m.what == 318767107) {
                TaskHost.finish(((Map<String, String>) m.obj).get("token"));
            }
        }
    }

    /** The user taps the row of the platform tab and executes its task in the dialog; its APK download starts. */
    private Dialog executeRow(HighpriceTaskListActivity screen, int row, String apk) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listView_plat);
        waitFor(() -> rows(list) == 10);
        // Position row + 1 steps over a single header row, so row 0 is the first task.
        list.performItemClick(null, row + 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.execute_task).performClick();
        // TaskHost.download gives a negative result until a download for that file name is
        // enqueued, so the wait ends once execution has started the download.
        waitFor(() -> TaskHost.download(apk) >= 0);
        return dialog;
    }

    /** A new user opens the platform tab, usage access granted. */
    private HighpriceTaskListActivity openPlatWithUsageAccess() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        TaskHost.bindRealServices(true);
        return open("plat");
    }

    @Test
    public void platformTaskIsClaimedDownloadedInstalledAndCompleted() throws Exception {
        HighpriceTaskListActivity screen = openPlatWithUsageAccess();
        final List<Message> heard = listen(TaskApi.class);
        final ListView list = (ListView) screen.findViewById(R.id.listView_plat);
        final Dialog dialog = executeRow(screen, 0, "xz_com.demo.app101");
        assertEquals("星河阅读", ((TextView) dialog.findViewById(R.id.app_name)).getText().toString());
        long id = TaskHost.download("xz_com.demo.app101");
        assertEquals("http://app.example/download/app101.apk",
                shadowOf(TaskHost.downloads().getRequest(id)).getUri().toString());

        final TextView hint = (TextView) dialog.findViewById(R.id.download_hint_txtv);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Reporting 42 of 100 must show up in the dialog's hint as a percentage.
        TaskHost.progress(screen.downloadService, 42, 100);
        waitFor(() -> "正在下载42%".equals(hint.getText().toString()));

        // A finished download must send one reply with this code and swap the hint for the
        // goto_task button. It must also start the APK installer on the saved file and set the
        // auth key to the package name without the file's "xz_" prefix.
        TaskHost.downloadComplete(id);
        waitFor(() -> TaskHost.count(heard, 318767140) == 1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.goto_task).getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/xz_com.demo.app101.apk"));
        assertEquals("com.demo.app101", BaseApplication.getAuthKey());

        // Finishing with the device token and then the service's SUCCESS broadcast switches the
        // dialog to its completed layout. The list then reloads and its first row becomes task
        // 102.
        TaskHost.finish(BaseApplication.getDeviceToken());
        TaskHost.serviceSends("com.zenmedor.broadcasttest.SUCCESS");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.task_complete_lay).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.execute_task_lay).getVisibility());
        waitFor(() -> "102".equals(rowId(list, 0)));
    }

    @Test
    public void cancelStopsTheDownloadAndGivesUpTheTask() throws Exception {
        HighpriceTaskListActivity screen = openPlatWithUsageAccess();
        final List<Message> heard = listen(TaskApi.class);
        Dialog dialog = executeRow(screen, 1, "xz_com.demo.app102");
        long id = TaskHost.download("xz_com.demo.app102");

        // Cancel closes the dialog, shows a toast, removes the download request and sends one
        // reply with the give-up code.
        dialog.findViewById(R.id.cancle_lay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("已取消下载", ShadowToast.getTextOfLatestToast());
        assertNull(TaskHost.downloads().getRequest(id));
        waitFor(() -> TaskHost.count(heard, 318767151) == 1);
    }

    @Test
    public void closingTheListDuringADownloadUnbindsItsService() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        TaskHost.bindRealServices(true);
        // A controller is built here instead of using launch, so the test can drive pause, stop
        // and destroy itself.
        ActivityController<HighpriceTaskListActivity> closed = Robolectric.buildActivity(HighpriceTaskListActivity.class,
                new Intent(BaseApplication.getAppContext(), HighpriceTaskListActivity.class).putExtra("currentIndex", "plat")).setup();
        executeRow(closed.get(), 0, "xz_com.demo.app101");
        closed.get().findViewById(R.id.back).performClick();
        closed.pause().stop().destroy();
        // The activity's serviceConnection must be among the connections the application has
        // unbound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(closed.get().serviceConnection));
    }

    @Test
    public void rowsOfInstalledOrDownloadedAppsAreClaimedAndOpenedOrInstalledAtOnce() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        // Two packages are installed and one APK is marked downloaded before the market tab opens.
        // That way one row opens an installed app, one opens straight away on the platform tab and
        // one goes to the installer.
        TaskHost.install("com.demo.game201");
        TaskHost.install("com.demo.app102");
        TaskHost.apkDownloaded("xz_com.demo.app103");
        final List<Intent> opens = TaskHost.localBroadcasts("com.zenmedor.broadcast.open");
        final HighpriceTaskListActivity screen = open("market");
        final ListView market = (ListView) screen.findViewById(R.id.listView_market);
        waitFor(() -> rows(market) == 10);
        // The first market row's app is installed. The tap sends one open broadcast with time 120,
        // starts that package and sets it as the auth key.
        market.performItemClick(null, 1, 0);
        waitFor(() -> opens.size() == 1);
        assertEquals(120, opens.get(0).getIntExtra("time", 0));
        assertEquals("com.demo.game201", shadowOf(screen).getNextStartedActivity().getPackage());
        assertEquals("com.demo.game201", BaseApplication.getAuthKey());

        screen.findViewById(R.id.tv_news).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.listView_plat);
        waitFor(() -> rows(list) == 10);
        list.performItemClick(null, 2, 0);
        // The installed app's row on the platform tab opens at once without any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> opens.size() == 2);
        assertEquals("com.demo.app102", shadowOf(screen).getNextStartedActivity().getPackage());

        list.performItemClick(null, 3, 0);
        // The downloaded APK's row starts the installer with no download; the wait allows for the
        // start to come a little later.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(installer.getData().getPath().endsWith("/xz_com.demo.app103.apk"));
    }

    @Test
    public void signRowsOpenTheDialogOnlyWhenDoableToday() throws Exception {
        loginNewUser();
        // Task 301 is signed today before the tab opens. Positions 0 and 4 are refused with
        // different toasts and open no dialog, while position 1 opens the task dialog.
        signedToday("301");
        HighpriceTaskListActivity screen = open("sign");
        final ListView list = (ListView) screen.findViewById(R.id.listView_sign);
        waitFor(() -> rows(list) == 12);

        list.performItemClick(null, 0, 0);
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        list.performItemClick(null, 4, 0);
        assertEquals("任务暂不可做", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        list.performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("天天记账签到", ((TextView) dialog.findViewById(R.id.app_name)).getText().toString());
        assertEquals("签到任务", ((TextView) dialog.findViewById(R.id.download_income)).getText().toString());
    }

    @Test
    public void platAndMarketTabsPageAndAMarketRowOpensItsDetails() throws Exception {
        loginNewUser();
        final List<Message> heard = listen(TaskApi.class);
        HighpriceTaskListActivity screen = open("plat");
        final ListView plat = (ListView) screen.findViewById(R.id.listView_plat);
        waitFor(() -> rows(plat) == 10);
        scrollToEnd(plat);
        waitFor(() -> rows(plat) == 20);
        scrollToEnd(plat);
        // Pages of 10, 10 and 5: the short third page ends paging. The extra scroll must add no
        // request, so the paging code is heard only twice.
        waitFor(() -> rows(plat) == 25);
        scrollToEnd(plat);
        idle();
        assertEquals(2, TaskHost.count(heard, 318767105));
        pullDown(plat);
        // Pulling down goes back to the first page of 10 rows.
        waitFor(() -> rows(plat) == 10);
        String platFirst = rowId(plat, 0);

        screen.findViewById(R.id.tv_fav).performClick();
        final ListView market = (ListView) screen.findViewById(R.id.listView_market);
        waitFor(() -> rows(market) == 10);
        assertEquals("201", rowId(market, 0));
        scrollToEnd(market);
        // The market tab's second page holds 2 rows and ends its paging after one request.
        waitFor(() -> rows(market) == 12);
        scrollToEnd(market);
        idle();
        assertEquals(1, TaskHost.count(heard, 318767136));

        // A market row opens TaskProfileActivity for that task instead of the execute dialog.
        market.performItemClick(null, 1, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskProfileActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("taskId"));

        screen.findViewById(R.id.tv_news).performClick(); // back to the platform tab: its own rows
        // Checked at once with no wait, because the platform tab's rows and first id must survive
        // the visit to the market tab.
        assertEquals(10, rows(plat));
        assertEquals(platFirst, rowId(plat, 0));
    }

    @Test
    public void aFailedLoadEmptiesTheListsShownWithoutBreakingThem() throws Exception {
        loginNewUser();
        HighpriceTaskListActivity screen = open("plat");
        final ListView plat = (ListView) screen.findViewById(R.id.listView_plat);
        waitFor(() -> rows(plat) == 10);
        // From here requests fail. Switching to the market tab must still hide the loading layer,
        // and a pull on the platform tab leaves it empty rather than holding rows from before.
        offline();
        final View loading = screen.findViewById(R.id.task_loading_progress_lay);
        screen.findViewById(R.id.tv_fav).performClick();
        waitFor(() -> loading.getVisibility() == View.GONE);
        screen.findViewById(R.id.tv_news).performClick();
        pullDown(plat);
        assertEquals(0, rows(plat));
    }
}
