/*
 * Exercises the phone rebinding screen and the password screen. The password screen has two modes
 * chosen by the profile's hasPwd flag: change (old and new password) or set (new password and
 * confirmation). Each test logs in a fresh user, loads its profile and opens the screen with the
 * current user id as the id extra. Successful changes are proven by logging in with the new
 * password; the local checks are proven by the toast each bad entry shows.
 */
package com.zenmedor.shike.ui.profile;

import android.content.Intent;
import android.os.Message;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J29 rebinding the phone, J30 changing or setting the password, and the password checks. */
public class PhoneAndPasswordTest extends ProfileTest {

    private <T extends android.app.Activity> T open(Class<T> type) {
        return launch(type, new Intent(BaseApplication.getAppContext(), type).putExtra("id", BaseApplication.getCurrentUserId()));
    }

    /** The code the stand-in's SMS gateway sent to the phone last. */
    private static String textedCode(String phone) throws Exception {
        // Scans the whole server log and keeps the last match, so a resent code wins over earlier
        // ones; it returns null if no SMS went to that phone.
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+) ").matcher(serverLog());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void phoneIsReboundWithTheTextedCodeAndOtherResultsAreIgnored() throws Exception {
        loginNewUser();
        loadProfile();
        final Changemobile screen = open(Changemobile.class);
        // Asking for a code before a phone number is typed fails on the screen itself.
        click(screen, R.id.btn_verification_code);
        assertEquals("请您输入手机号码", ShadowToast.getTextOfLatestToast());

        // ProfileApi results for other requests, a bind and a withdrawal, arrive while this screen
        // is open. The screen must ignore them: no new toast appears and the SMS id stays empty.
        final List<Message> heard = listen(ProfileApi.class);
        ((ProfileApi) logic(ProfileApi.class)).bindWeChat(null, "WX8803");
        ((ProfileApi) logic(ProfileApi.class)).withdrawToWeChat(null, "1.00", "0", null);
        waitFor(() -> heard.size() >= 2);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", text(screen, R.id.smsidtxt));

        String phone = newPhone();
        type(screen, R.id.et_mobile, phone);
        click(screen, R.id.btn_verification_code);
        // The SMS id field fills once the code request succeeds.
        waitFor(() -> !text(screen, R.id.smsidtxt).isEmpty());
        click(screen, R.id.btn_boundphone); // no code typed yet: the screen asks for it
        assertEquals("请输入您的手机号和验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A wrong code reaches the server and fails there, unlike the missing code above.
        type(screen, R.id.et_verification_code, "abc");
        click(screen, R.id.btn_boundphone);
        waitFor(() -> "绑定手机失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_verification_code, textedCode(phone));
        click(screen, R.id.btn_boundphone);
        // Success updates the stored profile's mobile number, and the screen stays open
        // afterwards.
        waitFor(() -> phone.equals(BaseApplication.getProfile().getMobile()));
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Both password modes close the screen on success; the toast is compared only after it closes.
     */
    private static void submitCloses(final Changepassword screen, int button, String toast) throws Exception {
        click(screen, button);
        waitFor(screen::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsChangedAndTheNewOneLogsIn() throws Exception {
        String phone = loginNewUser();
        loadProfile();
        final Changepassword screen = open(Changepassword.class);
        // In change mode the confirmation row stays hidden.
        assertFalse(shown(screen, R.id.surepass_lay));
        type(screen, R.id.et_oldpassword, "wrong1");
        type(screen, R.id.et_newpassword, "newpass1");
        click(screen, R.id.btn_changepwd);
        // The server's reason is appended after -->.
        waitFor(() -> "修改密码有误-->原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_oldpassword, "123456");
        submitCloses(screen, R.id.btn_changepwd, "修改密码成功");
        login(phone, "newpass1");
    }

    @Test
    public void passwordIsSetWhenTheAccountHasNone() throws Exception {
        String phone = loginNewUser();
        // Setting hasPwd to false on the loaded profile before opening switches the screen to set
        // mode, with no old-password row and no change button.
        loadProfile().setHasPwd("false");
        final Changepassword screen = open(Changepassword.class);
        assertFalse(shown(screen, R.id.oldpass_lay));
        assertFalse(shown(screen, R.id.btn_changepwd));
        type(screen, R.id.et_newpassword, "mine22");
        type(screen, R.id.et_surepassword, "mine22");
        submitCloses(screen, R.id.btn_surepassword, "设置密码成功");
        login(phone, "mine22");
    }

    @Test
    public void passwordEntriesAreCheckedInOrder() throws Exception {
        loginNewUser();
        loadProfile();
        Changepassword change = open(Changepassword.class);
        // Checked in order: an empty old password and a new password equal to the old one both
        // show the old-password toast, and an empty new password shows its own toast.
        String[][] cases = {{"", "x1"}, {"same1", "same1"}, {"old1", ""}};
        String[] toasts = {"请输入正确的旧密码", "请输入正确的旧密码", "新的密码不能为空"};
        for (int i = 0; i < cases.length; i++) {
            type(change, R.id.et_oldpassword, cases[i][0]);
            type(change, R.id.et_newpassword, cases[i][1]);
            click(change, R.id.btn_changepwd);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        BaseApplication.getProfile().setHasPwd("false");
        Changepassword set = open(Changepassword.class);
        click(set, R.id.btn_surepassword);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_newpassword, "abc1");
        type(set, R.id.et_surepassword, "abc2");
        click(set, R.id.btn_surepassword);
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // A mismatch clears both fields so the user must type them again.
        assertEquals("", text(set, R.id.et_newpassword) + text(set, R.id.et_surepassword));
    }
}
