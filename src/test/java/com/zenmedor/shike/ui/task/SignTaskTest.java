/*
 * Drives `SignTaskActivity`'s twelve-row sign list through three stages: claiming a task in a
 * dialog, then opening or downloading its app, then receiving the play-time outcome as a
 * notification and a completed row. `open` waits for the twelve adapter rows and for at least one
 * laid-out child, because the tests read rows with `getChildAt`. `TaskHost` grants usage access,
 * installs packages, runs bound services for real, fakes downloads, and sends the service's
 * outcome broadcasts. The `@After` method clears the bound-services system property and destroys
 * any check service a test started, so neither carries over into later tests.
 */
package com.zenmedor.shike.ui.task;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.LongRunCheckService;
import com.zenmedor.shike.common.service.LongRunCheckServiceTest;
import com.zenmedor.shike.task.TaskApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 the sign tasks screen (started by the host: nothing in the app starts it). */
public class SignTaskTest extends AppTest {

    /**
     * Only the paid sign-in test assigns this; every other test leaves it null, which is why
     * teardown checks it.
     */
    private ServiceController<LongRunCheckService> playCheck;

    @After
    public void stopRealServices() {
        // The setting is a JVM system property, so it would stay on for every following test
        // unless it is reset here.
        TaskHost.bindRealServices(false);
        if (playCheck != null) {
            playCheck.destroy();
        }
    }

    private SignTaskActivity open() throws Exception {
        SignTaskActivity screen = launch(SignTaskActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.first_list);
        // `getChildCount` must be above zero as well as the adapter being full, since
        // `getChildAt(0)` returns null until the list has laid out rows.
        waitFor(() -> list.getAdapter().getCount() == 12 && list.getChildCount() > 0);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String notificationTitle() {
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        // Reads the title that the outcome notification posted under id 100 carries in its extras.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }


    @Test
    public void aSignTaskIsClaimedDownloadedAndItsSuccessNotified() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        TaskHost.bindRealServices(true);
        final List<Message> heard = listen(TaskApi.class);
        final List<Intent> opens = TaskHost.localBroadcasts("com.zenmedor.broadcast.open");
        SignTaskActivity screen = open();
        final ListView list = (ListView) screen.findViewById(R.id.first_list);
        View first = list.getChildAt(0);
        // Row 0's headline embeds today's date in ISO form, so the expected text is built from
        // `LocalDate.now()` rather than fixed.
        assertEquals(LocalDate.now() + "完成签到，获得0.20元奖励", text(first, R.id.first_txtv));
        assertEquals("星河阅读签到", text(first, R.id.app_name_txtv));
        assertEquals("打开应用试玩1分钟完成今日签到", text(first, R.id.app_description_txtv));
        assertEquals("赚0.20元", text(first, R.id.money_txtv));

        list.performItemClick(null, 4, 0);
        // Row 4 shows no dialog, and because no dialog has appeared yet in this test, the latest
        // dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("可获得奖励：0.20元", ((TextView) dialog.findViewById(R.id.sign_income)).getText().toString());
        // The income line is already filled before the claim's reply code arrives.
        waitFor(() -> TaskHost.heard(heard, 318767107));

        dialog.findViewById(R.id.execute_task).performClick();
        // The app of row 0 is not installed, so executing the task shows this toast and falls back
        // to downloading it.
        assertEquals("应用未安装，重新下载", ShadowToast.getTextOfLatestToast());
        // One open broadcast is sent, which sets the auth key to the task's package and the page
        // index to 2.
        waitFor(() -> opens.size() == 1);
        assertEquals("com.demo.app101", BaseApplication.getAuthKey());
        assertEquals(2, BaseApplication.getPageIndex());
        // The download is enqueued asynchronously and is found by its title, which is the app
        // name.
        waitFor(() -> TaskHost.download("星河阅读签到") >= 0);
        long id = TaskHost.download("星河阅读签到");
        assertEquals("http://app.example/download/app101.apk",
                shadowOf(TaskHost.downloads().getRequest(id)).getUri().toString());
        // Broadcasting the completion makes the dialog show its `goto_task` button.
        TaskHost.downloadComplete(id);
        waitFor(() -> dialog.findViewById(R.id.goto_task).getVisibility() == View.VISIBLE);
        // The APK file has to exist on disk before `goto_task` is clicked, since that click starts
        // an activity whose data path ends with the APK's name.
        TaskHost.apkDownloaded("星河阅读签到");
        dialog.findViewById(R.id.goto_task).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getData().getPath().endsWith("/星河阅读签到.apk"));

        // The finish report goes to the server under the device token before the success
        // broadcast, so the reloaded row can show "已完成".
        TaskHost.finish(BaseApplication.getDeviceToken());
        TaskHost.serviceSends("com.zenmedor.broadcasttest.SUCCESS");
        assertEquals("星河阅读签到 签到完成", notificationTitle());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.task_complete_lay).getVisibility());
        waitFor(() -> "已完成".equals(text(list.getChildAt(0), R.id.money_txtv)));
    }

    @Test
    public void anInstalledAppIsOpenedAndAFailureNotified() throws Exception {
        loginNewUser();
        TaskHost.grantUsageAccess();
        // With the app already installed, executing the task launches its package directly and no
        // download is made.
        TaskHost.install("com.demo.app103");
        final List<Message> heard = listen(TaskApi.class);
        SignTaskActivity screen = open();
        ((ListView) screen.findViewById(R.id.first_list)).performItemClick(null, 1, 0);
        waitFor(() -> TaskHost.heard(heard, 318767107));
        ShadowDialog.getLatestDialog().findViewById(R.id.execute_task).performClick();
        assertEquals("com.demo.app103", shadowOf(screen).getNextStartedActivity().getPackage());
        assertEquals("com.demo.app103", BaseApplication.getAuthKey());

        // The failure broadcast produces a notification titled with the app name followed by
        // "签到失败".
        TaskHost.serviceSends("com.zenmedor.broadcasttest.FAIL");
        assertEquals("天天记账签到 签到失败", notificationTitle());
    }

    @Test
    public void aPaidSignInIsNotifiedAsDoneOnly() throws Exception {
        loginNewUser();
        TaskHost.install("com.demo.app103");
        // Starts the long-running check service along with the app, and it is destroyed in
        // teardown; `results` records both outcome actions so an unexpected failure broadcast
        // would be counted.
        playCheck = LongRunCheckServiceTest.startedWithTheApp();
        final List<Intent> results = TaskHost.localBroadcasts("com.zenmedor.broadcasttest.SUCCESS",
                "com.zenmedor.broadcasttest.FAIL");
        final List<Message> heard = listen(TaskApi.class);
        final ListView list = (ListView) open().findViewById(R.id.first_list);
        list.performItemClick(null, 1, 0);
        waitFor(() -> TaskHost.heard(heard, 318767107));
        ShadowDialog.getLatestDialog().findViewById(R.id.execute_task).performClick();
        // Makes the installed app appear in the foreground, which the check service samples.
        LongRunCheckServiceTest.foreground("com.demo.app103");
        waitFor(() -> TaskHost.heard(heard, 318767140)); // the play step, reported on the first check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180)); // 18 more checks: the report
        waitFor(() -> "已完成".equals(text(list.getChildAt(1), R.id.money_txtv)));
        assertEquals("天天记账签到 签到完成", notificationTitle());
        assertEquals(1, results.size()); // no 签到失败 before it
    }

    @Test
    public void signGoesOnceTheClaimAnswersAndARefusedClaimClosesTheDialog() throws Exception {
        loginNewUser();
        TaskHost.install("com.demo.app103");
        final List<Message> heard = listen(TaskApi.class);
        SignTaskActivity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.first_list);
        list.performItemClick(null, 1, 0);
        final View sign = ShadowDialog.getLatestDialog().findViewById(R.id.execute_task);
        assertFalse(sign.isEnabled()); // 去签到 waits for the claim's reply
        // The sign button becomes enabled once the claim's reply arrives.
        waitFor(() -> sign.isEnabled());
        sign.performClick();
        assertEquals("com.demo.app103", BaseApplication.getAuthKey());

        finishTask(screen.taskInfo.get("id")); // signed in meanwhile: the next claim is refused
        list.performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits for the refusal's result code; the refusal toasts "领取任务失败" and closes the dialog.
        waitFor(() -> TaskHost.heard(heard, 318767108));
        assertEquals("领取任务失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
