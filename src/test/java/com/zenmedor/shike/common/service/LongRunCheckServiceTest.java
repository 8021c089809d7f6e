/*
 * Runs the play-time checking service on Robolectric's main looper clock. Setup starts the service
 * from the intent the app queued at start, records the success and failure local broadcasts, and
 * stores a claimed task in BaseApplication. Each test sends the "open" broadcast with a duration,
 * adds foreground events for the task's package or a launcher, and advances the looper in
 * 10-second steps. It then checks which broadcasts arrived and whether the auth key was cleared.
 */
package com.zenmedor.shike.common.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play-time check a task rests on: a check every 10 s, the report after time / 8 + 3 checks, the idle reset. */
public class LongRunCheckServiceTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<String>();
    private ServiceController<LongRunCheckService> service;
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The shared prefix is cut off, so the list reads like "[sunningstep.SUCCESS, FAIL]"
            // in order of delivery.
            heard.add(intent.getAction().replace("com.zenmedor.broadcasttest.", ""));
        }
    };
    /**
     * This is static, so it keeps rising across the tests of the class. It starts ten minutes
     * before class load, and each foreground event lands one second after the previous one.
     */
    private static long clock = System.currentTimeMillis() - 600000;

    /** The device runs the service the app started; the app's own process is always running. */
    public static ServiceController<LongRunCheckService> startedWithTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName();
        // The shadow ActivityManager then lists exactly one running process, named after the
        // package.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
        // getNextStartedService pops the intent the application queued. The service is built with
        // it, then created and started with start id 1.
        return Robolectric.buildService(LongRunCheckService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** An app comes to the foreground, as usage access lets the app see. */
    public static void foreground(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        // `clock += 1000` yields the new value, so this event's timestamp is the advanced clock.
        shadowOf(usage).addEvent(pkg, clock += 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    @Before
    public void claimedTask() {
        // Each test gets its own freshly started service, and stop() destroys it.
        service = startedWithTheApp();
        IntentFilter results = new IntentFilter("com.zenmedor.broadcasttest.sunningstep.SUCCESS");
        results.addAction("com.zenmedor.broadcasttest.FAIL");
        // The receiver is registered with LocalBroadcastManager, so it hears only local broadcasts
        // with these two actions.
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, results);
        // a claimed task, as the home screen stores it
        BaseApplication.setAuthKey("com.demo.app101");
        BaseApplication.setDeviceToken("token");
        BaseApplication.setPageIndex(1);
    }

    @After
    public void stop() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        // The service is destroyed so that each test starts with only its own instance.
        service.destroy();
    }

    private void open(int seconds) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.zenmedor.broadcast.open").putExtra("time", seconds));
        // idle() delivers the broadcast and runs whatever is due at once, before any looper time
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void seconds(int n) {
        // idleFor moves the looper's fake clock forward and runs what falls due. At one check per
        // 10 s, seconds(40) covers four checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void theTaskEndsAfterTimeOver8Plus3ChecksInARowInTheForeground() throws Exception {
        foreground("com.demo.app101");
        open(16); // 16 / 8 + 3 = 5
        // The first SUCCESS arrives right after the open, before any more time passes.
        assertEquals("[sunningstep.SUCCESS]", heard.toString());
        seconds(40); // checks 2 to 5
        foreground("com.demo.launcher");
        // One check with the launcher in front resets the run of checks.
        seconds(10); // away: the count starts again
        foreground("com.demo.app101");
        seconds(50); // checks 1 to 5 and 6 more
        assertEquals("com.demo.app101", BaseApplication.getAuthKey());
        assertEquals("[sunningstep.SUCCESS, sunningstep.SUCCESS]", heard.toString());
        // The next check sends the report. The auth key is cleared at once, but FAIL arrives only
        // after the network reply, hence the waitFor.
        seconds(10); // the report, which the stand-in refuses (no such token)
        assertNull(BaseApplication.getAuthKey());
        waitFor(() -> heard.size() == 3);
        // The stub server's log shows that the finish request went out over https.
        assertTrue(lastLogLine("tasks.example/task/finish?").contains(" https://"));
        assertEquals("[sunningstep.SUCCESS, sunningstep.SUCCESS, FAIL]", heard.toString());
    }

    @Test
    public void threeMinutesAwayEndTheTask() {
        foreground("com.demo.launcher");
        // 60 / 8 + 3 = 10 checks would be needed, but the launcher stays in front the whole time.
        open(60);
        seconds(170); // checks 1 to 18
        assertEquals("com.demo.app101", BaseApplication.getAuthKey());
        // This brings the time away to 180 s, which ends the task: the key and device token are
        // cleared and only FAIL is heard.
        seconds(10);
        assertNull(BaseApplication.getAuthKey());
        assertNull(BaseApplication.getDeviceToken());
        assertEquals("[FAIL]", heard.toString());
    }

    @Test
    public void aServiceStartedAgainStopsTheTaskOnce() {
        // A second start command, with id 2, reaches the same running service. One stop broadcast
        // must still give exactly one FAIL.
        service.startCommand(0, 2); // as each alarm starts it
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.zenmedor.broadcast.stop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BaseApplication.getAuthKey());
        assertEquals("[FAIL]", heard.toString());
    }
}
