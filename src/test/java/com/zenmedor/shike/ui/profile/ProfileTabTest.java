/*
 * Checks the profile tab: the figures it shows from the loaded profile and how they follow a
 * reload, which screen or dialog each row opens, and that the old profile screens lead to the
 * editor. Each tap is checked against the next started activity before the next tap. The withdraw
 * row's target depends on the binding state, so it is checked both before and after a bind.
 */
package com.zenmedor.shike.ui.profile;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.home.LookOverFriendActivity;
import com.zenmedor.shike.ui.home.NewMoneyExchangeActivity;
import com.zenmedor.shike.ui.home.WEBActivity;
import com.zenmedor.shike.ui.more.SettingActivity;
import com.zenmedor.shike.ui.more.WeiXinBindingActivity;
import com.zenmedor.shike.ui.profile.customerservice.CustomerServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 the profile tab, J37 the old profile screens. */
public class ProfileTabTest extends ProfileTest {

    @Test
    public void tabShowsTheLoadedProfileAndFollowsItsReloads() throws Exception {
        loginNewUser();
        finishTask("101");
        String code = loadProfile().getInviteCode();
        final NewProfileTabActivity tab = launch(NewProfileTabActivity.class,
                new Intent("cn.sns.shike.NEW_PROFILE_TAB_ACTIVITY"));
        // Task 101 earned 0.50, and two messages are unread at first.
        assertEquals("0.50元", text(tab, R.id.mbalance));
        assertEquals("未读消息：2", text(tab, R.id.msgNumTxt));

        withdraw("0.20");
        // After a 0.20 withdrawal and an image post, loadUserCenter reloads and the tab updates in
        // place: balance 0.50 − 0.20 = 0.30, paid 0.20, income still 0.50, and one more unread
        // message.
        HttpHelper.postImage("http://api.appserver.example/", picture("head.png"));
        ((ProfileApi) logic(ProfileApi.class)).loadUserCenter();
        waitFor(() -> text(tab, R.id.mbalance).equals("0.30元"));
        assertEquals("0.50元", text(tab, R.id.tIncome));
        assertEquals("0.20元", text(tab, R.id.alreadyP));
        // Total income is shown without a trailing zero: 0.5.
        assertEquals("总收入￥0.5", text(tab, R.id.totalIncome));
        assertEquals("邀请码:" + code, text(tab, R.id.invitation_code_txtv));
        assertEquals(BaseApplication.getProfile().getNickname(), text(tab, R.id.username_txtv));
        assertEquals("未读消息：3", text(tab, R.id.msgNumTxt));
        assertNotNull("avatar requested", tab.findViewById(R.id.head_imgv).getTag());
    }

    @Test
    public void rowsOpenTheirScreensAndDialogs() throws Exception {
        loginNewUser();
        loadProfile();
        NewProfileTabActivity tab = launch(NewProfileTabActivity.class);
        // rows and screens are parallel arrays, and row i must start screens[i]; while the account
        // is unbound, the reflect row opens the binding screen.
        int[] rows = {R.id.mine_settings, R.id.income_details, R.id.reflect, R.id.my_message, R.id.infoRow,
                R.id.about_us, R.id.custom_service};
        Class<?>[] screens = {SettingActivity.class, IncomeDetailActivity.class, WeiXinBindingActivity.class,
                NewMessageActivity.class, ProfileModifyActivitynew.class, AboutActivity.class, CustomerServiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(tab, rows[i]);
            assertEquals(screens[i].getName(), started(tab));
        }
        click(tab, R.id.invitation_record);
        Intent invite = shadowOf(tab).getNextStartedActivity();
        assertEquals(LookOverFriendActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("NoTaHost", invite.getStringExtra("NoTaHost"));
        click(tab, R.id.disclaimerrl);
        Intent page = shadowOf(tab).getNextStartedActivity();
        assertEquals(WEBActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("免责声明", page.getStringExtra("title"));
        // The URL keeps a double slash after the host.
        assertEquals("http://app.example//site/article_detail/id/12", page.getStringExtra("url"));
        click(tab, R.id.question_lay);
        assertEquals("file:///android_asset/html/problems.html", shadowOf(tab).getNextStartedActivity().getStringExtra("url"));

        // The update check reports the newest version, and the sure button closes the dialog.
        click(tab, R.id.check_update_lay);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("已是最新版本", ((TextView) update.findViewById(R.id.hint_content_txtv)).getText().toString());
        update.findViewById(R.id.sure_txtv).performClick();
        assertFalse(update.isShowing());
        click(tab, R.id.clean_rubbish_lay);
        Dialog clean = ShadowDialog.getLatestDialog();
        // Tapping the clean icon runs the clean and changes the hint to say it is done.
        clean.findViewById(R.id.clean_rubbish_imgv).performClick();
        assertEquals("清理完成", ((TextView) clean.findViewById(R.id.clean_rubbish_hint_txtv)).getText().toString());

        ((ProfileApi) logic(ProfileApi.class)).bindWeChat(null, "WX8801");
        waitFor(() -> BaseApplication.getProfile().getIsbindWX().equals("true"));
        click(tab, R.id.reflect);
        assertEquals(NewMoneyExchangeActivity.class.getName(), started(tab));
    }

    @Test
    public void oldProfileScreensOpenTheEditorAndGoBack() {
        // The old tab sends each of these rows to the editor's action.
        ProfileTabActivity old = launch(ProfileTabActivity.class);
        for (int row : new int[] {R.id.member_level_lay, R.id.report_lay, R.id.summary_lay, R.id.my_profile_lay,
                R.id.task_record_lay}) {
            click(old, row);
            assertEquals("cn.sns.shike.PROFILEMODIFY", started(old));
        }
        ProfileModifyActivity modify = launch(ProfileModifyActivity.class);
        assertEquals("个人资料", text(modify, R.id.title_textView));
        click(modify, R.id.back);
        assertTrue(modify.isFinishing());
    }
}
