/*
 * Robolectric tests of StartPageeActivity, the launch screen that checks network and SIM, logs in
 * with the account saved in the local database and then moves on. On a first launch it shows three
 * guide pages and starts DisclaimerActivity when swiped past the last one. When the "isFirst"
 * preference holds FIRST as false it opens MainTabActivity after a delay. A failed network check
 * shows a dialog whose OK button retries, a retry with no saved account gives another dialog and
 * no guide pages, and a missing SIM shows a toast and a visible notice.
 */
package com.zenmedor.shike.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.frameworkbase.db.GlobalEntryDbHelper;
import com.zenmedor.shike.ui.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 the checked launch (second launcher). */
public class CheckedLaunchTest extends AppTest {

    /** A user registered on this device and the session ended, so the launch logs in with the saved account. */
    private static void loggedInBefore() throws Exception {
        loginNewUser();
        // Clearing the token ends the session while the account stays saved, so a token found
        // after launch can only come from the launch's own login.
        BaseApplication.setToken("");
    }

    private static void dragLeft(ViewGroup view) {
        int w = view.getWidth();
        long t = SystemClock.uptimeMillis();
        // One fling from 90% to 10% of the width within 60 ms turns the pager by one page; the
        // second of idle time lets the scroll settle.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.6f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w * 0.1f, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstLaunchLogsInShowsThePagesAndLeadsToTheDisclaimer() throws Exception {
        loggedInBefore();
        final StartPageeActivity screen = launch(StartPageeActivity.class);
        final ViewPager pages = (ViewPager) screen.findViewById(R.id.guide_vp);
        // The adapter is set once the login is done, so waiting for it also waits for the login.
        waitFor(() -> pages.getAdapter() != null);
        assertFalse(BaseApplication.getToken().isEmpty());
        assertEquals(3, pages.getAdapter().getCount());
        // One indicator dot per guide page.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.guide_ll_point)).getChildCount());

        dragLeft(pages);
        dragLeft(pages);
        assertEquals(2, pages.getCurrentItem());
        // Swiping left on the last page leaves the guide for the disclaimer and finishes the
        // launch screen.
        dragLeft(pages);
        assertEquals(DisclaimerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterLaunchOpensTheMainTabsAfterASecond() throws Exception {
        loggedInBefore();
        // commit writes the value synchronously, so it is in place before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", Context.MODE_PRIVATE)
                .edit().putBoolean("FIRST", false).commit();
        final StartPageeActivity screen = launch(StartPageeActivity.class);
        waitFor(() -> {
            // Robolectric's clock moves only when told, so each poll advances it a second to let
            // the delayed start fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedChecksAndNoSavedAccountAreReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartPageeActivity offline = launch(StartPageeActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.netFailOKBtn).getVisibility());

        // Every saved account is removed, so the retry below has nothing to log in with.
        GlobalEntryDbHelper.getInstance().getDatabase().delete("accountinfo", null, null);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.netFailOKBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retry shows a new dialog instead of reusing the network one, and no guide pages
        // appear.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ViewPager) offline.findViewById(R.id.guide_vp)).getAdapter());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no SIM, checked by a fresh launch.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        StartPageeActivity noSim = launch(StartPageeActivity.class);
        assertEquals(View.VISIBLE, noSim.findViewById(R.id.isrootly).getVisibility());
        assertEquals("请使用插有SIM卡的手机！！！", ShadowToast.getTextOfLatestToast());
    }
}
