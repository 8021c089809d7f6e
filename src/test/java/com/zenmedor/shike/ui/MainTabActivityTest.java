package com.zenmedor.shike.ui;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.home.NewHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 main tabs: version check, the four tabs, the forced update and the back key. */
public class MainTabActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainTabActivity open() throws Exception {
        final MainTabActivity screen = launch(MainTabActivity.class, new Intent("cn.sns.shike.MAINTAB"));
        // The reply arrives on another thread, so the test waits until the profile tab's spec
        // exists, taking that as the sign the tabs are built.
        waitFor(() -> shadowOf(screen.getTabHost()).getSpecByTag("tab_profile") != null);
        return screen;
    }

    /** The class a tab's content intent resolves to, as the device would start it. */
    private String tabClass(MainTabActivity screen, String tag) {
        // The shadow tab host gives the spec, and the spec's shadow gives its content intent.
        Intent content = shadowOf(shadowOf(screen.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        // MATCH_DEFAULT_ONLY counts only activities whose filter has the default category. A tab
        // that resolves to nothing throws here.
        return app.getPackageManager().resolveActivity(content, PackageManager.MATCH_DEFAULT_ONLY)
                .activityInfo.name;
    }

    @Test
    public void versionCheckBuildsTheFourTabsAndBackGoesHome() throws Exception {
        MainTabActivity screen = open();
        assertEquals("com.zenmedor.shike.ui.home.NewHomeActivity", tabClass(screen, "tab_home"));
        assertEquals("com.zenmedor.shike.ui.sharelist.ShareListActivity", tabClass(screen, "tab_share"));
        assertEquals("com.zenmedor.shike.ui.home.NewShareActivity", tabClass(screen, "tab_more"));
        assertEquals("com.zenmedor.shike.ui.profile.NewProfileTabActivity", tabClass(screen, "tab_profile"));
        // With the current version, no update dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // The stub server logged the update request as https.
        assertTrue(lastLogLine("server.example/simple/update?").contains(" https://"));

        ComponentName launcher = new ComponentName("com.demo.launcher", "com.demo.launcher.Home");
        // A home app is registered here, so the HOME intent the back key starts has a target to
        // resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        // Only ACTION_DOWN is sent, and that is enough to start the home app.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(launcher, shadowOf(screen).getNextStartedActivity().getComponent());
        // Going home leaves the tab screen alive, not finishing.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aVersionBelowTheMinimumMustUpdateAndTheDownloadIsInstalled() throws Exception {
        // versionCode is set to 0 before the screen opens, so the version check finds it below the
        // minimum.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainTabActivity screen = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.修复已知问题；2.新增文章任务", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        // The "later" button is hidden, and back does not dismiss the dialog, so the update can't
        // be skipped.
        assertEquals(View.GONE, dialog.findViewById(R.id.updateTHENBtn).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // the home tab's screen is in front, as the tab host would show it
        TabHost.TabSpec homeTab = shadowOf(screen.getTabHost()).getSpecByTag("tab_home");
        // The home tab's screen is started so the update click runs with it in front.
        launch(NewHomeActivity.class, shadowOf(homeTab).getContentAsIntent());
        dialog.findViewById(R.id.updateNOWBtn).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        ShadowDownloadManager manager = shadowOf(downloads);
        // Exactly one download is queued.
        assertEquals(1, manager.getRequestCount());
        Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        // The id read from the cursor is used both to fetch the request and in the completion
        // broadcast.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = manager.getRequest(id);
        assertEquals("http://app.example/download/app-1.0.0.2.apk", shadowOf(request).getUri().toString());
        assertEquals("新版本", shadowOf(request).getTitle().toString());

        // This is a global broadcast sent through the application, not a local one.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The toast appears only once the completion is handled, hence the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("新版本下载完成", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theReviewVersionGetsTheArticleHome() throws Exception {
        // Only the version name changes here. The version check then gives a different home tab,
        // while the other tabs are not checked.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0.3";
        MainTabActivity screen = open();
        assertEquals("com.zenmedor.shike.ui.home.ArticleListActivity", tabClass(screen, "tab_home"));
    }
}
