/*
 * Tests the withdraw screen. The first test walks its refusals in the order the screen checks
 * them. First comes no profile; then a profile with no bound account, which also starts the
 * binding screen; then a bound account whose token is rejected, so no payment method loads. The
 * second test earns a balance and withdraws a fixed amount. It checks the reloaded figures and the
 * confirmation dialog, then tries the same amount again with too little left.
 */
package com.zenmedor.shike.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J44 withdrawing to WeChat. */
public class MoneyExchangeTest extends UserAppTest {

    /** As the old home screen's withdraw row opens it. */
    private NewMoneyExchangeActivity open() {
        // Launched by the action the old home screen uses, with the class set so Robolectric
        // resolves it directly.
        return launch(NewMoneyExchangeActivity.class, new Intent("cn.sns.shike.MONEY_EXCHANGE_ACTIVITY")
                .setClass(BaseApplication.getAppContext(), NewMoneyExchangeActivity.class));
    }

    private static String text(NewMoneyExchangeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the hint text of the newest dialog. It throws if no dialog has been shown.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_content_txtv)).getText().toString();
    }

    @Test
    public void checksRunInOrderProfileWeChatPaymentMethod() throws Exception {
        // With no profile, the first check fails before the account binding or payment methods are
        // looked at.
        BaseApplication.setProfile(null);
        NewMoneyExchangeActivity screen = open();
        screen.findViewById(R.id.choose_twenty_txtv).performClick();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

        newUser();
        screen = open();
        screen.findViewById(R.id.choose_fifty_txtv).performClick();
        assertEquals("请先绑定微信！", ShadowToast.getTextOfLatestToast());
        assertEquals("cn.sns.shike.WEIXIN_BINDING_ACTIVITY", shadowOf(screen).getNextStartedActivity().getAction());

        bindWeChat();
        loadProfile();
        // the session has run out: the payment methods cannot be read
        BaseApplication.setToken("expired");
        // The listener is attached before opening, so it captures the message from the load the
        // screen starts on creation.
        List<Message> heard = listen(ProfileApi.class);
        screen = open();
        // Waiting for that message means the tap below happens after the payment-method load has
        // failed.
        awaitCode(heard, 268435473);
        screen.findViewById(R.id.choose_one_hundred_txtv).performClick();
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalIsMadeAndTheBalanceReloaded() throws Exception {
        newUser();
        bindWeChat();
        earnMarketTasks();
        loadProfile();
        List<Message> heard = listen(ProfileApi.class);
        final NewMoneyExchangeActivity screen = open();
        // earnMarketTasks brings the balance to 21. The total income view formats with one decimal
        // where the balance views use two.
        assertEquals("21.00 元", text(screen, R.id.current_balance_txtv));
        assertEquals("0.00 元", text(screen, R.id.already_exchange_txtv));
        assertEquals("21.0 元", text(screen, R.id.total_income_txtv));
        // The tap waits for this message so that the payment methods are loaded first.
        awaitCode(heard, -1879048183);

        screen.findViewById(R.id.choose_twenty_txtv).performClick();
        // 21.00 minus the 20.00 withdrawn leaves 1.00. The view changes only once the withdrawal
        // reply has arrived and the balance has been reloaded.
        waitFor(() -> "1.00 元".equals(text(screen, R.id.current_balance_txtv)));
        assertEquals("提现申请成功", dialogText());
        assertEquals("20.00 元", text(screen, R.id.already_exchange_txtv));
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.sure_txtv).performClick();
        assertFalse(done.isShowing());

        // more than the balance: the stand-in's refusal
        screen.findViewById(R.id.choose_twenty_txtv).performClick();
        // Compares identity with the closed dialog so the test waits for a new dialog rather than
        // rereading the old one.
        waitFor(() -> ShadowDialog.getLatestDialog() != done);
        // The second request of 20 exceeds the remaining 1.00.
        assertEquals("余额不足", dialogText());
    }
}
