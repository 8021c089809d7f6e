/*
 * Exercises `TaskProfileActivity` for market tasks. `open` launches it with a "taskId" extra and,
 * for every id except 999 (whose load fails), waits until the name field is filled. The tests
 * cover the details and copy button, opening an installed store at the game's page, installing a
 * store APK already on disk or downloading it first with progress, and giving up the task on back.
 * `TaskHost` supplies installed packages, usage access, fake downloads, and the play-time
 * service's report and broadcasts. The `@After` method resets the bound-services property that one
 * test turns on.
 */
package com.zenmedor.shike.ui.task;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.task.TaskApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 market task details and the store flow. */
public class TaskProfileTest extends AppTest {

    @After
    public void stopRealServices() {
        TaskHost.bindRealServices(false);
    }

    private TaskProfileActivity open(String taskId) throws Exception {
        Intent intent = new Intent(BaseApplication.getAppContext(), TaskProfileActivity.class);
        intent.putExtra("taskId", taskId);
        final TaskProfileActivity screen = launch(TaskProfileActivity.class, intent);
        // Task 999 never fills its name field, so waiting on it would never succeed; the caller
        // checks the failure toast instead.
        if (!taskId.equals("999")) {
            waitFor(() -> text(screen, R.id.a_name).length() > 0);
        }
        return screen;
    }

    private static String text(TaskProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }


    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailsShowAndAnInstalledStoreOpensTheAppsPage() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        TaskHost.install("com.demo.market.alpha");
        final List<Message> heard = listen(TaskApi.class);
        final List<Intent> opens = TaskHost.localBroadcasts("com.zenmedor.broadcast.open");
        TaskProfileActivity screen = open("201");
        assertEquals("方块消除", text(screen, R.id.a_name));
        // The number of players varies, so only the "已有<digits>人" shape is checked.
        assertTrue(text(screen, R.id.a_explain).matches("已有\\d+人"));
        assertEquals("￥1.00", text(screen, R.id.point));
        assertEquals("20.0M", text(screen, R.id.packageSize));
        assertEquals("在应用市场搜索“方块消除”，下载并试玩2分钟", text(screen, R.id.taskmask_details).trim());
        assertEquals("方块消除", text(screen, R.id.taskName6));
        // The first child of the step list must hold two views.
        assertEquals(2, ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.listview)).getChildAt(0)).getChildCount());

        screen.findViewById(R.id.copy6).performClick();
        // Clicking copy relabels the button "已复制" and puts the task name on the clipboard.
        assertEquals("已复制", text(screen, R.id.copy6));
        assertEquals("方块消除", ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.btn_app_downloader).performClick();
        waitFor(() -> TaskHost.heard(heard, 318767140));
        Intent store = shadowOf(screen).getNextStartedActivity();
        // The store intent opens a market details URI for the game's package and targets the
        // installed store package.
        assertEquals("market://details?id=com.demo.game201", store.getDataString());
        assertEquals("com.demo.market.alpha", store.getPackage());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout2).getVisibility());
        assertEquals(1, opens.size());
        // The 120 in the open broadcast is the two-minute play asked in the description, expressed
        // in seconds.
        assertEquals(120, opens.get(0).getIntExtra("time", 0));
        assertEquals("com.demo.game201", BaseApplication.getAuthKey());
        // Market tasks set page index 3, where the sign screen sets 2.
        assertEquals(3, BaseApplication.getPageIndex());

        TaskHost.finish(BaseApplication.getDeviceToken());
        // Market outcomes use their own success action, and success shows a toast and the
        // completion panel.
        TaskHost.serviceSends("com.zenmedor.broadcasttest.market.SUCCESS");
        assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.task_complete_details_lay).getVisibility());
    }

    @Test
    public void aStoreApkOnDiskIsInstalledElseTheStoreIsDownloadedFirst() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        TaskHost.bindRealServices(true);
        final List<Message> heard = listen(TaskApi.class);
        // The file name is "sz" followed by the store package; task 203 finds this file and starts
        // installing it instead of downloading.
        TaskHost.apkDownloaded("szcom.demo.market.alpha");
        TaskProfileActivity withApk = open("203");
        withApk.findViewById(R.id.btn_app_downloader).performClick();
        waitFor(() -> TaskHost.heard(heard, 318767140));
        assertTrue(nextStarted().getData().getPath().endsWith("/szcom.demo.market.alpha.apk"));
        assertEquals(View.VISIBLE, withApk.findViewById(R.id.linearLayout2).getVisibility());
        // Clearing the record makes the later wait require a fresh result code from the second
        // screen.
        heard.clear();

        TaskProfileActivity screen = open("202");
        screen.findViewById(R.id.btn_app_downloader).performClick();
        waitFor(() -> TaskHost.download("szcom.demo.market.beta") >= 0);
        long id = TaskHost.download("szcom.demo.market.beta");
        assertEquals("http://app.example/download/market-beta.apk",
                shadowOf(TaskHost.downloads().getRequest(id)).getUri().toString());
        // The download button is hidden while the store APK downloads.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_app_downloader).getVisibility());
        // Sends 30 of 100 through the service's handler, which the hint renders as "正在下载30%".
        TaskHost.progress(screen.downloadService, 30, 100);
        waitFor(() -> "正在下载30%".equals(text(screen, R.id.download_hint_txtv)));

        TaskHost.downloadComplete(id);
        // Completion starts the install of the downloaded store APK, shows the play button and
        // hides the progress hint.
        waitFor(() -> TaskHost.heard(heard, 318767140));
        assertTrue(nextStarted().getData().getPath().endsWith("/szcom.demo.market.beta.apk"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_app_play).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.download_hint_txtv).getVisibility());

        // Once the store is installed, the play button opens the market page for game 202.
        TaskHost.install("com.demo.market.beta");
        screen.findViewById(R.id.btn_app_play).performClick();
        assertEquals("market://details?id=com.demo.game202", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGivesUpTheTaskAndAFailedLoadIsToasted() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        TaskHost.install("com.demo.market.alpha");
        final List<Message> heard = listen(TaskApi.class);
        final List<Intent> stops = TaskHost.localBroadcasts("com.zenmedor.broadcast.stop");
        TaskProfileActivity screen = open("205");
        screen.findViewById(R.id.btn_app_downloader).performClick();
        waitFor(() -> TaskHost.heard(heard, 318767140));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        // Back finishes the screen, sends the give-up result code and exactly one stop broadcast.
        waitFor(() -> TaskHost.heard(heard, 318767151) && stops.size() == 1);

        open("999");
        waitFor(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
