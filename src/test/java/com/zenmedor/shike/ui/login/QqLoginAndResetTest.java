/*
 * Tests social sign-in from the login screen and the reset-password page. A test sets a signed-in
 * identity on UMSocialService before clicking the sign-in button, and signOut clears it after each
 * test, so a test that sets none sees the sign-in cancelled. The first test checks that a new
 * identity is registered and opens home, that signing in again reaches the same user id, and that
 * the account saved for later logs in through AccountApi.
 */
package com.zenmedor.shike.ui.login;

import android.webkit.WebView;

import com.umeng.socialize.controller.UMSocialService;
import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.db.AccountDbHelper;
import com.zenmedor.shike.common.model.AccountModel;
import com.zenmedor.shike.data.password.AccountApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 QQ login and J7 the reset-password page. */
public class QqLoginAndResetTest extends AppTest {

    @After
    public void signOut() {
        // Runs after every test so one test's identity cannot reach the next, such as the
        // cancelled case.
        UMSocialService.clearSignedInIdentity();
    }

    @Test
    public void signedInQqUserIsRegisteredAndOpensHome() throws Exception {
        UMSocialService.setSignedInIdentity("qq-" + newPhone(), "小明");
        // Emptying the token first means a non-empty token afterwards shows that this sign-in
        // obtained it.
        BaseApplication.setToken("");
        final LoginActivity screen = launch(LoginActivity.class);
        screen.findViewById(R.id.qq_login_btn).performClick();
        waitFor(screen::isFinishing);

        assertEquals("cn.sns.shike.HOME_ACTIVITY", shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(BaseApplication.getToken().isEmpty());

        // signed out, the same QQ user signs in again and reaches the same account
        String userId = BaseApplication.getCurrentUserId();
        BaseApplication.setToken("");
        final LoginActivity again = launch(LoginActivity.class);
        again.findViewById(R.id.qq_login_btn).performClick();
        waitFor(again::isFinishing);
        assertEquals(userId, BaseApplication.getCurrentUserId());
        // the account saved for the next launch logs in
        AccountModel saved = AccountDbHelper.getInstance().getLatestAccount();
        BaseApplication.setToken("");
        ((AccountApi) logic(AccountApi.class)).login(saved.getAccount(), saved.getPassWord());
        waitFor(() -> !BaseApplication.getToken().isEmpty());
    }

    @Test
    public void qqSignInWithoutAnIdentityIsCancelled() throws Exception {
        LoginActivity screen = launch(LoginActivity.class);
        screen.findViewById(R.id.qq_login_btn).performClick();
        // With no identity the sign-in reports cancellation by toast, and the screen stays open
        // for another try.
        waitFor(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void resetPageShowsTheAssetPageAndBackCloses() {
        ResetPasswordActivity screen = launch(ResetPasswordActivity.class);
        WebView page = (WebView) screen.findViewById(R.id.webview);
        // The page comes from the app's bundled assets, not from the network.
        assertEquals("file:///android_asset/html/resetPassword.html", shadowOf(page).getLastLoadedUrl());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
