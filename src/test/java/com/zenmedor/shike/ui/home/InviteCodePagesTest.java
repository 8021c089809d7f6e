/*
 * Exercises two invite screens for freshly registered users. The first test opens the tab-hosted
 * screen and checks the shown code. It then uses the share dialog's copy and share buttons; with
 * no share app installed, each share button only toasts. Next it opens the friend list and submits
 * codes through the input dialog in a fixed order. The second test checks the code and link on the
 * other share screen, both copy buttons and the explanation page. newUser leaves the last user it
 * created logged in, so me is the current user and master is an earlier one.
 */
package com.zenmedor.shike.ui.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.model.ProfileInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42 the invite-code tab and J43 copying the invite code and link. */
public class InviteCodePagesTest extends UserAppTest {

    /**
     * Returns the text of the first item of the primary clip. If nothing was copied,
     * getPrimaryClip gives null and this throws instead of returning a string.
     */
    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Dialog and Activity share no findViewById type, so the owner is dispatched with instanceof.
     * Anything that is not a Dialog is cast to Activity.
     */
    private static String text(Object owner, int id) {
        TextView v = (TextView) (owner instanceof Dialog ? ((Dialog) owner).findViewById(id)
                : ((android.app.Activity) owner).findViewById(id));
        return v.getText().toString();
    }

    /** Opens the code dialog, submits the code and waits for the toast. */
    private static void submit(NewShareActivity screen, String code, final String toast) throws Exception {
        // Each tap opens a new input dialog, so getLatestDialog returns that one and not one left
        // over from an earlier call.
        screen.findViewById(R.id.input_inivite_code_txtv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_invite_code_edit)).setText(code);
        dialog.findViewById(R.id.positive_txtv).performClick();
        // The screen answers a submission asynchronously, so the toast is awaited by its exact
        // text rather than read at once.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteTabShowsCopiesSharesAndSubmitsACode() throws Exception {
        ProfileInfoModel master = newUser();
        // The second newUser call replaces the session, so from here on the logged-in user is me
        // and master's code belongs to someone else.
        ProfileInfoModel me = newUser();
        // as the main tabs' third tab starts it
        NewShareActivity screen = launch(NewShareActivity.class, new Intent("cn.sns.shike.NEW_SHARE_ACTIVITY")
                .setClass(BaseApplication.getAppContext(), NewShareActivity.class).putExtra("TAB_NAME", 4099));
        // The tab extra 4099 is passed as the main tabs pass it, so the screen lays itself out as
        // that tab.
        assertEquals(me.getInviteCode(), text(screen, R.id.invite_code_txtv));

        screen.findViewById(R.id.inivite_friend_txtv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("下载笑赚，注册时填写我的邀请码：" + me.getInviteCode() + "，一起赚钱！",
                text(share, R.id.invite_friend_hint_txtv));
        share.findViewById(R.id.copy_invite_code_txtv).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(me.getInviteCode(), clipboard(screen));
        // none of the share apps is installed on this host
        share.findViewById(R.id.wx_lay).performClick();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.qq_lay).performClick();
        assertEquals("请先安装QQ应用", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.weibo_lay).performClick();
        assertEquals("请先安装微博应用", ShadowToast.getTextOfLatestToast());
        // None of the three share buttons above started an activity; each only toasted.
        assertNull(shadowOf(screen).getNextStartedActivity());
        share.findViewById(R.id.invite_friend_dialog_cancle).performClick();
        assertFalse(share.isShowing());

        screen.findViewById(R.id.look_friend_txtv).performClick();
        assertEquals(LookOverFriendActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // An empty code is refused before any request, and the dialog stays open. That is why it
        // is cancelled before the next submit opens a fresh one.
        submit(screen, "", "请填写邀请码");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.inputCode_dialog_cancle_third).performClick();
        submit(screen, "NOPE1", "邀请码错误");
        // The order matters: this binding succeeds only because me has no inviter yet, and it is
        // what makes the identical submission on the next line fail.
        submit(screen, master.getInviteCode(), "邀请码提交成功");
        submit(screen, master.getInviteCode(), "邀请码提交失败");     // already has an inviter
    }

    @Test
    public void shareScreenCopiesCodeAndLinkAndExplains() throws Exception {
        ProfileInfoModel me = newUser();
        ShareActivity screen = launch(ShareActivity.class);
        // The expected link is a fixed prefix followed by the user's invite code.
        String link = "http://203.0.113.10:19090/sharefile/invite/" + me.getInviteCode();
        assertEquals(me.getInviteCode(), text(screen, R.id.editcode));
        assertEquals(link, text(screen, R.id.edit_invite_link));

        screen.findViewById(R.id.codecopy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(me.getInviteCode(), clipboard(screen));
        // Both copy buttons show the same toast text, so clearing the toasts first proves the link
        // copy raised its own toast.
        ShadowToast.reset();
        screen.findViewById(R.id.linkcopy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(link, clipboard(screen));

        screen.findViewById(R.id.why_invite_friend).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WEBActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("为什么邀请好友", page.getStringExtra("title"));
        assertEquals("file:///android_asset/html/extension.html", page.getStringExtra("url"));
    }
}
