/*
 * Starts the app from the launcher activity that the package manager resolves for MAIN/LAUNCHER.
 * It lets the start screen's delay run on the looper clock, then checks which screen comes next,
 * depending on whether the guide preference was set. It also checks the channel and that the
 * application queued LongRunCheckService at start, and that an uncaught exception on a worker
 * thread starts Main again.
 */
package com.zenmedor.shike.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.common.service.LongRunCheckService;
import com.zenmedor.shike.ui.login.GuideActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher the manifest names starts the app; README's start command runs this class. */
public class AppStartTest extends AppTest {

    private Intent launcherIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first match is taken. get(0) throws if the manifest names no launcher activity for
        // the package.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return main.setClassName(app, launcher.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The activity class is loaded by name from the resolved component. launch records its
        // controller so the base class destroys the screen afterwards.
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    @Test
    public void freshInstallOpensTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1.0.0.1", BaseApplication.channel);
        assertEquals(LongRunCheckService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Activity main = start(launcherIntent());
        System.out.println("started " + main.getClass().getName());
        // 1.5 s of looper time lets the start screen's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("reached " + next.getComponent().getClassName());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The guide intent carries exactly two layouts.
        assertEquals(2, next.getIntArrayExtra("EXTRA_GUIDE_LAYOUTS").length);
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterLaunchOpensTheFirstLoginChooser() throws Exception {
        // commit() writes the flag synchronously, so the start screen reads it as already set.
        RuntimeEnvironment.getApplication().getSharedPreferences("xiaozuan_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("hasguideshow", true).commit();
        Activity main = start(launcherIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // The first-login screen is started by an implicit action, so the action is compared
        // rather than a component.
        assertEquals("cn.sns.shike.FIRSTLOGIN", shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aCrashOnAnyThreadStartsTheLauncherAgain() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        worker.start();
        // join makes sure the crash and the app's uncaught-exception handling have run before the
        // check.
        worker.join();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }
}
