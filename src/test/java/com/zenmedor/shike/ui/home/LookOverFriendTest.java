/*
 * Covers the invite-friends screen across four tests, each starting from users newly created and
 * logged in through the base class. The first test binds an inviter and installs two share
 * targets. It also deletes the cached QR and invite images so the screen must regenerate them. It
 * then checks the page and the ACTION_SEND intent each share button starts with the invite image
 * attached. The others cover the QR placeholder when offline, binding an inviter through the code
 * dialog when opened with the "open" extra, and paging the friend list after eleven invitees.
 */
package com.zenmedor.shike.ui.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.CommonConstants;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.data.password.AccountApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41 inviting friends: share code, QR code and invite image, the inviter's code, sharing, the friend list. */
public class LookOverFriendTest extends UserAppTest {

    /**
     * Path of the image the screen writes and the share intents attach. The first test deletes it
     * beforehand, so its existence proves the current run produced it.
     */
    private static final File INVITE_IMAGE = new File(CommonConstants.savePath + "pic/invite_code_img.jpg");

    /**
     * Takes a root View rather than an activity, so it reads from the decor view and from list
     * rows alike.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** As the profile tab's invitation row opens it. */
    private LookOverFriendActivity openFromProfileTab() {
        // The extra key and value are sent as the profile tab sends them. Opening with the "open"
        // extra instead shows the code dialog at once.
        return launch(LookOverFriendActivity.class, new Intent(BaseApplication.getAppContext(),
                LookOverFriendActivity.class).putExtra("NoTaHost", "NoTaHost"));
    }

    @Test
    public void showsCodeQrAndInviterAndSharesTheWatermarkedImage() throws Exception {
        ProfileInfoModel master = newUser();
        ProfileInfoModel me = newUser();
        // invitedBy submits master's code as the logged-in user, me, so master becomes the inviter
        // shown in the inviter block.
        invitedBy(master.getInviteCode());
        // Registers activities that accept text/plain sends so the share buttons find them.
        // Nothing is registered for the last share button, which therefore only toasts.
        installShareTarget("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        installShareTarget("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        // code.jpg is the QR image file whose existence is asserted after loading, so it is
        // deleted here too.
        new File(CommonConstants.savePath + "pic/code.jpg").delete();
        INVITE_IMAGE.delete();

        final LookOverFriendActivity screen = openFromProfileTab();
        final View page = screen.getWindow().getDecorView();
        assertEquals("http://www.invite-host.example/site/article_detail/id/7",
                shadowOf((WebView) screen.findViewById(R.id.bg_lv)).getLastLoadedUrl());
        // The QR drawable, the invite image file and the inviter block each arrive asynchronously,
        // so all three are awaited together before anything is asserted.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.dimension_code_imgv)).getDrawable() != null
                && INVITE_IMAGE.exists() && screen.findViewById(R.id.monsterLy).getVisibility() == View.VISIBLE);
        assertEquals("邀请码：" + me.getInviteCode(), text(page, R.id.invite_friend_code_txt));
        assertTrue(new File(CommonConstants.savePath + "pic/code.jpg").exists());
        assertEquals(master.getNickname(), text(page, R.id.monster_name_txt));
        assertEquals("师父", text(page, R.id.monster_title_txt));
        // me has invited nobody, so its own apprentice count shows zero.
        assertEquals("0人", text(page, R.id.apprentice_num_txt));

        // with an inviter, the invite row offers copying and sharing
        screen.findViewById(R.id.invite_friend_rl).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.copy_invite_code_txtv).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.getInviteCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The two arrays are parallel: tapping the i-th button must start the i-th receiver class.
        int[] targets = {R.id.wx_lay, R.id.pyq_lay, R.id.qq_lay};
        String[] receivers = {"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI",
                "com.tencent.mobileqq.activity.JumpActivity"};
        for (int i = 0; i < targets.length; i++) {
            share.findViewById(targets[i]).performClick();
            // Each pass consumes one started intent. A button that started nothing would fail with
            // a NullPointerException on getAction.
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(receivers[i], sent.getComponent().getClassName());
            // The attachment must be the file Uri of the invite image, not merely some stream.
            assertEquals(Uri.fromFile(INVITE_IMAGE), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        share.findViewById(R.id.weibo_lay).performClick();
        assertEquals("请先安装微博应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        share.findViewById(R.id.invite_friend_dialog_cancle).performClick();
        assertFalse(share.isShowing());

        screen.findViewById(R.id.backTab).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutNetworkTheQrCodeShowsItsPlaceholder() throws Exception {
        newUser();
        // Going offline before opening makes the QR request fail, so the screen falls back to the
        // placeholder background.
        offline();
        final View qr = openFromProfileTab().findViewById(R.id.dimension_code_imgv);
        waitFor(() -> qr.getBackground() != null);
        // Compares the resource the background drawable was created from, not its pixels.
        assertEquals(R.drawable.inivite_two_dimension_code, shadowOf(qr.getBackground()).getCreatedFromResId());
    }

    /**
     * Types the code into the dialog's field, then presses the chosen button of the same dialog.
     */
    private static void enter(Dialog dialog, String code, int button) {
        ((EditText) dialog.findViewById(R.id.input_invite_code_edit)).setText(code);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void withoutAnInviterTheCodeDialogBindsOne() throws Exception {
        ProfileInfoModel master = newUser();
        newUser();
        // as the edit screen's invite-code row opens it
        final LookOverFriendActivity screen = launch(LookOverFriendActivity.class, new Intent(
                BaseApplication.getAppContext(), LookOverFriendActivity.class).putExtra("open", "open"));
        // Opening with the "open" extra shows the code dialog without a tap, so the latest dialog
        // is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A single space gets the same toast as an empty code, so blank input is refused before
        // any request.
        enter(dialog, " ", R.id.positive_txtv);
        assertEquals("请填写邀请码", ShadowToast.getTextOfLatestToast());
        enter(dialog, "ABC", R.id.random_txtv);     // "look around" only when the field is empty
        assertTrue(dialog.isShowing());
        enter(dialog, "", R.id.random_txtv);        // submits no code: refused
        assertFalse(dialog.isShowing());
        // The refusal comes back asynchronously after the dialog has already closed.
        waitFor(() -> "邀请码提交失败".equals(ShadowToast.getTextOfLatestToast()));

        // The previous dialog closed, so this tap opens a fresh code dialog.
        screen.findViewById(R.id.now_go_invite_lay).performClick();
        dialog = ShadowDialog.getLatestDialog();
        enter(dialog, master.getInviteCode(), R.id.positive_txtv);
        waitFor(() -> "邀请码提交成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> screen.findViewById(R.id.monsterLy).getVisibility() == View.VISIBLE);
        assertEquals(master.getNickname(), text(screen.getWindow().getDecorView(), R.id.monster_name_txt));

        screen.findViewById(R.id.invite_friend_rl).performClick();
        // With an inviter bound, the invite row opens the share dialog instead of the code dialog.
        // wx_lay exists only in the share dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wx_lay));     // now the share dialog
    }

    @Test
    public void friendTabPagesThroughTheFans() throws Exception {
        String masterPhone = loginNewUser();
        // master's code, read while master is still the logged-in user.
        String code = loadProfile().getInviteCode();
        // Each pass logs in a new user and binds master's code. Eleven invitees is one more than
        // the first page of ten, so a second page is needed.
        for (int i = 0; i < 11; i++) {
            loginNewUser();
            invitedBy(code);
        }
        // Clearing the token first makes the wait below see the token from this login, not the one
        // left by the last invitee.
        BaseApplication.setToken("");
        ((AccountApi) logic(AccountApi.class)).login(masterPhone, "123456");
        waitFor(() -> !BaseApplication.getToken().isEmpty());
        loadProfile();

        final LookOverFriendActivity screen = openFromProfileTab();
        // Waits for the count to reach all eleven before switching tabs.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.apprentice_num_txt).equals("11人"));
        screen.findViewById(R.id.friend_dividend_tab).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_friendlist_sc).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_invite_sc).getVisibility());
        final ListView list = (ListView) screen.findViewById(R.id.friend_dividend_lv);
        waitFor(() -> list.getAdapter().getCount() == 1 + 10);    // the pull header and page 1
        list.setSelection(list.getAdapter().getCount() - 1);       // the user scrolls to the end
        waitFor(() -> list.getAdapter().getCount() == 1 + 11);
        // Position 11 is the last row: the header sits at 0 and the eleven fans at 1 through 11.
        View row = list.getAdapter().getView(11, null, list);
        assertEquals("徒弟", text(row, R.id.friend_title_txt));
        assertEquals("贡献收益：0.00元", text(row, R.id.friend_income_txt));

        screen.findViewById(R.id.task_income_tab).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_invite_sc).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_friendlist_sc).getVisibility());
    }
}
