/*
 * Covers the messages list and the records screen. RecordsActivity has three modes chosen by the
 * FLAG extra: 1 for withdrawals, 2 for trial plays and 3 for invites. Test data comes from calls
 * to the server endpoints and from finished tasks. Rows are then rendered through each list's
 * adapter and compared field by field. A failed load is checked through its toast and the hidden
 * dialog.
 */
package com.zenmedor.shike.ui.profile;

import android.content.Intent;
import android.widget.ListView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J32 messages, J33 the records screen. */
public class MessagesAndRecordsTest extends ProfileTest {

    /**
     * Renders row i with a null convertView and joins the texts of the given views; ids choose the
     * fields and their order.
     */
    private static String row(ListView list, int i, int... ids) {
        return texts(list.getAdapter().getView(i, null, list), ids);
    }

    private static int rows(ListView list) {
        // A null adapter counts as zero rows, so waitFor can poll before the list has been filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * title sets the header text and FLAG chooses the record kind.
     */
    private RecordsActivity records(String title, int flag) {
        return launch(RecordsActivity.class, new Intent(BaseApplication.getAppContext(), RecordsActivity.class)
                .putExtra("title", title).putExtra("FLAG", flag));
    }

    @Test
    public void messagesListUnreadFirstAndAreMarkedRead() throws Exception {
        loginNewUser();
        // Fetching the list first gives the ids and texts to compare against. Message 0 is then
        // marked read, leaving one unread.
        JSONArray all = call("https://api.server.example/ucenter/message", null).getJSONObject("ret_data").getJSONArray("resultData");
        call("https://api.server.example/ucenter/message_read", "id=" + all.getJSONObject(0).getString("id"));
        loadProfile();
        final NewProfileTabActivity tab = launch(NewProfileTabActivity.class);
        assertEquals("未读消息：1", text(tab, R.id.msgNumTxt));

        // Unread messages come first: message 1, still unread, is row 0, and the already-read
        // message 0 is row 1.
        NewMessageActivity screen = launch(NewMessageActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.message_lv);
        waitFor(() -> rows(list) == 2);
        assertEquals(all.getJSONObject(1).getString("content") + "|" + all.getJSONObject(1).getString("time"),
                row(list, 0, R.id.message_content_txtv, R.id.message_time_txtv));
        assertEquals(all.getJSONObject(0).getString("content"), row(list, 1, R.id.message_content_txtv));
        // Opening the list marks the rest read; the tab hides its unread counter once the
        // profile's count reaches 0.
        waitFor(() -> !shown(tab, R.id.msgNumTxt));
        assertEquals("0", BaseApplication.getProfile().getMsgNum());
        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withdrawalRecordsShowTheirStatus() throws Exception {
        loginNewUser();
        finishTask("101");
        // Withdrawing 0.30 after task 101 gives one withdrawal record, shown as under review.
        withdraw("0.30");
        RecordsActivity screen = records("提现记录", 1);
        assertEquals("提现记录", text(screen, R.id.title_textView));
        assertTrue(shown(screen, R.id.tixian_intro_lin));
        final ListView list = (ListView) screen.findViewById(R.id.records_list);
        waitFor(() -> rows(list) == 1);
        assertTrue(row(list, 0, R.id.tixian_status, R.id.tixian_moneys, R.id.tixian_time)
                .matches("审核中\\|￥0.30\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The loading dialog is closed once the records arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void trialAndInviteRecordsComeFromTheUsersDoings() throws Exception {
        // master keeps the first account so the test can log back into it. A second account then
        // uses master's invite code and finishes task 101, which gives master the invite record
        // checked below.
        String master = loginNewUser();
        String code = loadProfile().getInviteCode();
        finishTask("201");
        loginNewUser();
        String fan = loadProfile().getNickname();
        call("http://server.example/invite/doInvite", "code=" + code);
        finishTask("101");
        login(master, "123456");

        RecordsActivity trials = records("试玩记录", 2);
        final ListView trialList = (ListView) trials.findViewById(R.id.records_list);
        waitFor(() -> rows(trialList) == 1);
        assertTrue(row(trialList, 0, R.id.app_records_displayname, R.id.app_records_point, R.id.app_play_time)
                .matches("方块消除\\|￥1.00\\|\\d{4}-\\d\\d-\\d\\d"));
        // A non-null tag on the icon view is taken as proof that the row asked for its icon.
        assertNotNull("icon requested", trialList.getAdapter().getView(0, null, trialList).findViewById(R.id.app_records_head).getTag());

        RecordsActivity invites = records("邀请记录", 3);
        final ListView inviteList = (ListView) invites.findViewById(R.id.records_list);
        waitFor(() -> rows(inviteList) == 1);
        // Invite rows reuse the withdrawal row's view ids, with the friend's nickname in the
        // status field and 0.05 as the reward.
        assertTrue(row(inviteList, 0, R.id.tixian_status, R.id.tixian_moneys, R.id.tixian_time)
                .matches(fan + "\\|￥0.05\\|\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void aFailedLoadToastsAndStopsTheSpinner() throws Exception {
        loginNewUser();
        offline();
        records("提现记录", 1);
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
