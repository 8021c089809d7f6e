/*
 * Drives the binding screen through Robolectric. One test types codes into the binding field and
 * checks the toasts, the screen closing and a profile reload. The other taps the QR image, saves
 * it through the dialog, and checks both the gallery file count and which app is started. Both
 * tests open the screen through open(). The QR test counts files before and after, so images left
 * in the folder by earlier runs do not affect it.
 */
package com.zenmedor.shike.ui.more;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.widget.EditText;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.CommonConstants;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.home.UserAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 binding WeChat, and saving the public account's QR code. */
public class WeiXinBindingTest extends UserAppTest {

    private WeiXinBindingActivity open() {
        // The intent carries the action, but setClass makes it explicit, so the launch names the
        // activity class directly.
        return launch(WeiXinBindingActivity.class, new Intent("cn.sns.shike.WEIXIN_BINDING_ACTIVITY")
                .setClass(BaseApplication.getAppContext(), WeiXinBindingActivity.class));
    }

    /**
     * The field is filled before the click because the click is what submits whatever the field
     * holds at that moment.
     */
    private static void bind(WeiXinBindingActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.binding_code_ET)).setText(code);
        screen.findViewById(R.id.Btn_Binding).performClick();
    }

    @Test
    public void codeIsCheckedThenBindsAndReloadsTheProfile() throws Exception {
        // A new user starts unbound, so the final check for "true" shows that the bind changed the
        // profile.
        assertEquals("false", newUser().getIsbindWX());
        // Listening starts before the screen opens so the profile message sent after a successful
        // bind is captured; awaitCode later waits on this list for code 1073741828.
        List<Message> profile = listen(ProfileApi.class);
        final WeiXinBindingActivity screen = open();

        // Two spaces count as no code, so the screen asks for one.
        bind(screen, "  ");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // WX0000 is refused by the server, so the error toast comes later and is waited for;
        // WX8802 below is the code that succeeds.
        bind(screen, "WX0000");
        waitFor(() -> "绑定失败：验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));

        bind(screen, "WX8802");
        // On success the screen finishes itself, and the success toast is checked only after that.
        waitFor(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Success also sends a profile message, and it is awaited here before the stored profile
        // is read.
        awaitCode(profile, 1073741828);
        assertEquals("true", BaseApplication.getProfile().getIsbindWX());
    }

    /**
     * Counts PNG files whose names start with XZ_qrcode. File.list returns null when the folder is
     * missing or unreadable, and that case counts as zero.
     */
    private static int savedQrCodes(File gallery) {
        String[] names = gallery.list((dir, name) -> name.startsWith("XZ_qrcode") && name.endsWith(".png"));
        return names == null ? 0 : names.length;
    }

    @Test
    public void qrCodeIsSavedToTheGalleryAndWeChatOpened() throws Exception {
        final File gallery = new File(CommonConstants.savePath);
        gallery.getParentFile().mkdirs();    // the device's DCIM folder
        // This baseline lets the later checks compare against saved + 1 and saved + 2 instead of
        // absolute counts.
        final int saved = savedQrCodes(gallery);
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded. At this point the chat app's component is not registered yet, so the
        // first save ends in the install prompt.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WeiXinBindingActivity screen = open();

        screen.findViewById(R.id.qrcode_IV).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.savePicButton).performClick();
        // Choosing save dismisses the dialog at once, but the file is written later, hence the
        // waitFor on the saved toast.
        assertFalse(save.isShowing());
        assertTrue(ShadowToast.showedToast("请先安装微信应用"));
        waitFor(() -> "二维码已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved + 1, savedQrCodes(gallery));

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the component together with a MAIN/LAUNCHER filter makes it resolvable, so
        // the second save starts it instead of showing the install prompt.
        shadowOf(BaseApplication.getAppContext().getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(BaseApplication.getAppContext().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        screen.findViewById(R.id.qrcode_IV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.savePicButton).performClick();
        // The started intent must name the registered component and carry FLAG_ACTIVITY_NEW_TASK.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(weChat, opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Launching the app does not replace saving: a second file is still written, taking the
        // count to saved + 2.
        waitFor(() -> savedQrCodes(gallery) == saved + 2);

        screen.findViewById(R.id.qrcode_IV).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without saving or starting anything, so no further
        // activity is queued.
        cancel.findViewById(R.id.negativeButton).performClick();
        assertFalse(cancel.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
