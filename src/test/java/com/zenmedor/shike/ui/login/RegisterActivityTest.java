/*
 * Tests registration: the account and password are validated in a fixed order, a new number
 * registers, gets a token and opens profile editing flagged with the register extra, and that
 * editor's back opens the main tabs. A number that already has an account is refused
 * asynchronously and the screen stays. The service protocol link resolves to
 * ServiceProtocolActivity, and back opens login instead of only closing.
 */
package com.zenmedor.shike.ui.login;

import android.content.Intent;
import android.widget.EditText;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.profile.ProfileModifyActivitynew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 register, with the service protocol link. */
public class RegisterActivityTest extends AppTest {

    /**
     * Sets both fields on every call, so earlier input never carries over between submits.
     */
    private static void submit(RegisterActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.txt_account)).setText(account);
        ((EditText) screen.findViewById(R.id.txt_password)).setText(password);
        screen.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void newPhoneIsRegisteredAndOpensProfileEditingWhoseBackOpensTheMainTabs() throws Exception {
        final RegisterActivity screen = launch(RegisterActivity.class);
        // Emptying the token first lets the later non-empty check show that registration set it.
        BaseApplication.setToken("");
        submit(screen, newPhone(), "secret1");
        waitFor(screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.sns.shike.PROFILEMODIFY", next.getAction());
        assertTrue(next.getBooleanExtra("register", false));
        assertFalse(BaseApplication.getToken().isEmpty());

        ProfileModifyActivitynew editor = launch(ProfileModifyActivitynew.class, next);
        editor.findViewById(R.id.back).performClick();
        assertEquals("cn.sns.shike.MAINTAB", shadowOf(editor).getNextStartedActivity().getAction());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void inputIsCheckedInOrderAndATakenPhoneIsRefused() throws Exception {
        final RegisterActivity screen = launch(RegisterActivity.class);
        // The checks run in order: empty account first, then the number's format (12812345678 is
        // refused), then the password. The +86 form passes the format check, so the empty password
        // is reported next.
        submit(screen, "", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(screen, "12812345678", "");
        assertEquals("请输入正确账号", ShadowToast.getTextOfLatestToast());
        submit(screen, "+8613812345678", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // 13800000001 is the number the login tests sign in with, so it already has an account and
        // registration fails once the server answers.
        submit(screen, "13800000001", "123456");
        waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void protocolOpensItsPageAndBackReturnsToLogin() {
        RegisterActivity screen = launch(RegisterActivity.class);
        screen.findViewById(R.id.tv_service_protocol).performClick();
        Intent protocol = shadowOf(screen).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check holds whether
        // it names the class or an action.
        assertEquals(ServiceProtocolActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(protocol, 0).activityInfo.name);

        // Back from register starts the login action and finishes this screen.
        screen.findViewById(R.id.back).performClick();
        assertEquals("cn.sns.shike.LOGIN", shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }
}
