/*
 * Drives the password login screen. submit fills the account and password fields and clicks login;
 * outcomes are read from toasts, started intents, the result code and the latest account in
 * AccountDbHelper. Server checks finish later, so those tests wait on isFinishing or a toast,
 * while empty-field checks toast at once. The requestLogin extra shows the back button and makes
 * success return RESULT_OK instead of opening home. A home tab with a stale token asks for exactly
 * such a login.
 */
package com.zenmedor.shike.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.db.AccountDbHelper;
import com.zenmedor.shike.ui.home.NewHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 password login. */
public class LoginActivityTest extends AppTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Both fields are set on every call, so each submit replaces whatever an earlier one typed.
     */
    private static void submit(Activity screen, String account, String password) {
        type(screen, R.id.txt_account, account);
        type(screen, R.id.txt_password, password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodLoginOpensHomeAndSavesTheAccount() throws Exception {
        final LoginActivity screen = launch(LoginActivity.class);
        // Without requestLogin the back button is hidden, as there is no caller to return to.
        assertEquals(View.GONE, screen.findViewById(R.id.back).getVisibility());
        submit(screen, "13800000001", "123456");
        waitFor(screen::isFinishing);

        assertEquals("cn.sns.shike.HOME_ACTIVITY", shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A good login saves the account as the latest one, carrying the user id the server gave
        // this number.
        assertEquals("13800000001", AccountDbHelper.getInstance().getLatestAccount().getAccount());
        assertEquals("10001", AccountDbHelper.getInstance().getLatestAccount().getUserId());
    }

    @Test
    public void inputIsCheckedAndAWrongPasswordIsRefused() throws Exception {
        final LoginActivity screen = launch(LoginActivity.class);
        // The account is checked before the password: an empty account toasts first even though a
        // password is typed.
        submit(screen, "", "x");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(screen, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        submit(screen, "13800000001", "wrong");
        // A wrong password is refused only when the request completes, so the test waits for the
        // failure toast; the screen stays and starts nothing.
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void requestedLoginReturnsToTheCallerInsteadOfHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("requestLogin", true);
        final LoginActivity screen = launch(LoginActivity.class, intent);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back).getVisibility());
        submit(screen, "13800000002", "123456");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // With requestLogin, success sets RESULT_OK and starts no home activity, unlike
        // goodLoginOpensHomeAndSavesTheAccount.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aStaleTokenOnTheHomeTabOpensOneRequestedLoginThatReturnsOk() throws Exception {
        // A stale token makes the home tab start a requested login for a result on its own.
        BaseApplication.setToken("stale");
        final NewHomeActivity home = launch(NewHomeActivity.class, new Intent("cn.sns.shike.NEW_HOME_ACTIVITY"));
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("cn.sns.shike.LOGIN", asked.intent.getAction());
        assertTrue(asked.intent.getBooleanExtra("requestLogin", false));

        final LoginActivity screen = launch(LoginActivity.class, asked.intent);
        submit(screen, "13800000002", "123456");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Once that login succeeds, the home tab must not have queued a second login request.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void linksOpenRegisterAndResetAndBackCloses() {
        LoginActivity screen = launch(LoginActivity.class);
        // Forget-password starts ResetPasswordActivity by class, while register starts by action
        // and finishes this screen.
        screen.findViewById(R.id.tv_forgetPassword).performClick();
        assertEquals(ResetPasswordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("cn.sns.shike.REGISTER", shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("requestLogin", true);
        // Back is visible only in requestLogin mode, so a second screen is launched with the extra
        // to test it.
        LoginActivity requested = launch(LoginActivity.class, intent);
        requested.findViewById(R.id.back).performClick();
        assertTrue(requested.isFinishing());
    }
}
