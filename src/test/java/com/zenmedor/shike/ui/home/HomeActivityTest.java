/*
 * Drives the old home screen in two phases. First it runs logged out with an empty token: the
 * launch redirects to login, and a tap on the withdraw row only shows a toast and starts nothing.
 * Then it logs in a new user and waits for the profile to load. After that, each entry row is
 * tapped and the target of the intent it started is checked.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.profile.ProfileModifyActivitynew;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J15 the old home, where login leads. */
public class HomeActivityTest extends AppTest {

    /**
     * Clicks the view and reports where the resulting intent goes: the component's class name for
     * an explicit intent, otherwise its action. Each call consumes one started intent. If the tap
     * started nothing, the null intent throws.
     */
    private static String next(HomeActivity screen, int id) {
        screen.findViewById(id).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    @Test
    public void entriesOpenTheirScreensOnceTheProfileIsLoaded() throws Exception {
        BaseApplication.setProfile(null); // a fresh start, logged out: no profile
        BaseApplication.setToken("");
        final HomeActivity first = launch(HomeActivity.class, new Intent("cn.sns.shike.HOME_ACTIVITY"));
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null); // the server refuses the empty token
        // getNextStartedActivity consumes the login intent here, so the assertNull below sees only
        // what the withdraw tap started.
        assertEquals("cn.sns.shike.LOGIN", shadowOf(first).getNextStartedActivity().getAction());
        first.findViewById(R.id.money_exchange_lay).performClick();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        loginNewUser();
        HomeActivity screen = launch(HomeActivity.class, new Intent("cn.sns.shike.HOME_ACTIVITY"));
        // In the logged-out phase a null profile made the withdraw row toast instead of
        // navigating, so the taps wait until a profile is set.
        waitFor(() -> BaseApplication.getProfile() != null);

        assertEquals("cn.sns.shike.MONEY_EXCHANGE_ACTIVITY", next(screen, R.id.money_exchange_lay));
        assertEquals("cn.sns.shike.MORE", next(screen, R.id.right_setting_btn));
        assertEquals(ProfileModifyActivitynew.class.getName(), next(screen, R.id.my_header_lay));
        assertEquals("cn.sns.shike.RECOMMEND_TASK_ACTIVITY", next(screen, R.id.recommend_task_lay));
        assertEquals(ShareActivity.class.getName(), next(screen, R.id.invite_friend_lay));
        // This row is checked by hand rather than through next because its title and url extras
        // matter as well as its target.
        screen.findViewById(R.id.get_money_lay).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WEBActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("赚钱攻略", page.getStringExtra("title"));
        assertEquals("file:///android_asset/html/extension.html", page.getStringExtra("url"));
    }
}
