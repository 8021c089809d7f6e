/*
 * Tests the More screen and the settings screen. More's three rows open WEBActivity on bundled
 * help pages. Settings is reached the way the profile tab opens it. It shows the version and cache
 * size, clears the cache behind a dialog, and checks for updates with a dialog whose buttons
 * depend on the installed version code. It queues the apk with DownloadManager, installs it once
 * the completion broadcast arrives, and opens a permission page chosen by the device manufacturer.
 * installedVersion changes the package manager's record, so later update checks in the same test
 * see the new code.
 */
package com.zenmedor.shike.ui.more;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.home.WEBActivity;
import com.zenmedor.shike.ui.profile.NewProfileTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 the More screen and J39 the settings screen. */
public class MoreAndSettingsTest extends AppTest {

    private static String text(Object owner, int id) {
        // Dialog and Activity both offer findViewById but share no type for it, so the owner is
        // cast by kind.
        View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((android.app.Activity) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void moreOpensTheThreeHelpPagesAndBackCloses() {
        MoreTabActivity screen = launch(MoreTabActivity.class,
                new Intent("cn.sns.shike.MORE").setClass(BaseApplication.getAppContext(), MoreTabActivity.class));
        assertEquals("更多", text(screen, R.id.title_textView));
        int[] rows = {R.id.my_pets_lay, R.id.my_topic_lay, R.id.about_lay};
        String[] titles = {"新手指南", "常见问题", "关于我们"};
        String[] pages = {"novice", "problems", "aboutus"};
        // rows, titles and pages are parallel arrays: index i pairs a row with its expected title
        // and asset file.
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(WEBActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            assertEquals("file:///android_asset/html/" + pages[i] + ".html", page.getStringExtra("url"));
        }
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The settings screen as the profile tab opens it. */
    private SettingActivity openSettings() {
        // The settings intent is taken from what the profile tab actually started, so the settings
        // screen gets the same extras as in real use.
        NewProfileTabActivity tab = launch(NewProfileTabActivity.class);
        tab.findViewById(R.id.mine_settings).performClick();
        return launch(SettingActivity.class, shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void settingsShowVersionAndCacheAndClearTheCache() throws Exception {
        Context app = BaseApplication.getAppContext();
        // Writes 3 × 1024 = 3072 bytes into the cache dir; 3072 / 1024 with two decimals gives the
        // "3.00K" shown below, if the cache held nothing else.
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "junk"));
        out.write(new byte[3 * 1024]);
        out.close();
        final SettingActivity screen = openSettings();
        assertEquals("当前版本：1.0.0.1", text(screen, R.id.kefu_phone_number_txtv));
        assertEquals("3.00K", text(screen, R.id.huancun_phone_number_txtv));

        screen.findViewById(R.id.clear_caching_lay).performClick();
        final Dialog cleaning = ShadowDialog.getLatestDialog();
        assertTrue(cleaning.isShowing());
        // The size already reads 0.00B once the dialog opens, before its button is tapped, so the
        // cache is cleared when the dialog opens.
        assertEquals("0.00B", text(screen, R.id.huancun_phone_number_txtv));
        cleaning.findViewById(R.id.clean_rubbish_imgv).performClick();
        assertEquals("清理完成", text(cleaning, R.id.clean_rubbish_hint_txtv));
        // After reporting completion, the dialog closes by itself.
        waitFor(() -> !cleaning.isShowing());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static void installedVersion(int code) {
        // Edits the package manager's own stored PackageInfo, so every later version lookup in the
        // test reads this code until it is changed again.
        PackageInfo info = shadowOf(BaseApplication.getAppContext().getPackageManager())
                .getInternalMutablePackageInfo(BaseApplication.getAppContext().getPackageName());
        info.versionCode = code;
    }

    private static Dialog updateDialogAfter(SettingActivity screen) throws Exception {
        // The dialog from before the click is remembered, and the wait is for a different one, so
        // a dialog from an earlier check is never taken for the new one.
        final Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.update_lay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateCheckOffersForcesOrReportsUpToDate() throws Exception {
        SettingActivity screen = openSettings();

        // the stand-in's latest is code 2: this code-1 app may update later or now
        Dialog offer = updateDialogAfter(screen);
        assertEquals("1.修复已知问题；2.新增文章任务", text(offer, R.id.tv_update_msg));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.updateTHENBtn).getVisibility());
        // Update-now closes the offer and queues the apk download; the loop keeps the last row's
        // URI, so the most recently queued download is the one checked.
        offer.findViewById(R.id.updateNOWBtn).performClick();
        assertFalse(offer.isShowing());
        DownloadManager downloads = (DownloadManager) BaseApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        String enqueued = null;
        while (queued.moveToNext()) {
            enqueued = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
        }
        assertEquals("http://app.example/download/app-1.0.0.2.apk", enqueued);

        // below the stand-in's minimum code the update is forced
        installedVersion(0);
        Dialog forced = updateDialogAfter(screen);
        // The forced dialog hides the later button and cannot be cancelled, leaving updating as
        // the only way out.
        assertEquals(View.GONE, forced.findViewById(R.id.updateTHENBtn).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());

        // Code 2 matches the latest offered, so no dialog appears, only the up-to-date toast.
        installedVersion(2);
        screen.findViewById(R.id.update_lay).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void floatingWindowPermissionOpensTheMakersPage() {
        SettingActivity screen = openSettings();
        screen.findViewById(R.id.suspension_window_lay).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // On the default manufacturer the app's own details page in system settings is opened for
        // this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.zenmedor.shike", page.getDataString());

        // For this manufacturer its own permission manager component is started instead of system
        // settings.
        ShadowBuild.setManufacturer("HUAWEI");
        screen.findViewById(R.id.suspension_window_lay).performClick();
        assertEquals("com.huawei.permissionmanager.ui.MainActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ShadowBuild.setManufacturer("OPPO"); // its safe centre is not installed: the app's details instead
        screen.findViewById(R.id.suspension_window_lay).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void anUpdateDownloadedWhileSettingsIsInFrontIsInstalled() throws Exception {
        // Built with a controller rather than launch so the tab's lifecycle can be driven to
        // destroy afterwards.
        ActivityController<NewProfileTabActivity> tab = Robolectric.buildActivity(NewProfileTabActivity.class).setup();
        tab.get().findViewById(R.id.mine_settings).performClick();
        SettingActivity screen = launch(SettingActivity.class, shadowOf(tab.get()).getNextStartedActivity());
        tab.pause().stop().destroy(); // settings alone is left to install it
        updateDialogAfter(screen).findViewById(R.id.updateNOWBtn).performClick();
        Context app = BaseApplication.getAppContext();
        Cursor queued = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        // The first queued row holds the id of the download just queued; broadcasting completion
        // with that id acts as the download finishing.
        queued.moveToFirst();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        waitFor(() -> "新版本下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The install request is started from the application context, with the package-archive
        // MIME type.
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }
}
