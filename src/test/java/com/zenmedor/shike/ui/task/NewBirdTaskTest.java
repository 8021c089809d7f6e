/*
 * Runs the newbie-task screen under Robolectric for a stage id, and checks what its three rows and
 * its final award button do. `open` launches `NewBirdTaskActivity` with the stage under the "id"
 * extra and waits until the list adapter holds three rows, and `list` fetches that list from any
 * screen. One test clicks every row of stages 501 and 502 and reads the intent or toast each click
 * produces. The other test completes steps through the upload, profile and task logic classes,
 * then checks per-row payment, the reload that marks rows complete, and the award claim that
 * closes the screen.
 */
package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.home.LookOverFriendActivity;
import com.zenmedor.shike.ui.more.WeiXinBindingActivity;
import com.zenmedor.shike.upload.UploadApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 the newbie tasks: a stage's sub-tasks, their targets, their points and the final award. */
public class NewBirdTaskTest extends AppTest {

    private NewBirdTaskActivity open(String stage) throws Exception {
        Intent intent = new Intent(BaseApplication.getAppContext(), NewBirdTaskActivity.class);
        intent.putExtra("id", stage);
        NewBirdTaskActivity screen = launch(NewBirdTaskActivity.class, intent);
        final ListView list = list(screen);
        // The rows arrive asynchronously after launch, so clicks by position before this wait
        // would hit a missing or empty adapter; both stages used here show exactly three rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return screen;
    }

    private static ListView list(NewBirdTaskActivity screen) {
        return (ListView) screen.findViewById(R.id.new_bird_task_lv);
    }


    @Test
    public void unfinishedRowsOpenWhatTheyAsk() throws Exception {
        loginNewUser();
        NewBirdTaskActivity first = open("501");
        ListView rows = list(first);
        // No view is passed, so the outcome rests on the position given to the item listener; on
        // stage 501, row 0 starts the WeChat binding screen.
        rows.performItemClick(null, 0, 0);
        assertEquals(WeiXinBindingActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 1, 0);
        // `getNextStartedActivity` removes the intent it returns, so each read sees only the
        // activity started by the click just before it.
        Intent friends = shadowOf(first).getNextStartedActivity();
        assertEquals(LookOverFriendActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals("NoTaHost", friends.getStringExtra("NoTaHost"));
        rows.performItemClick(null, 2, 0);
        Intent sign = shadowOf(first).getNextStartedActivity();
        assertEquals(HighpriceTaskListActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("sign", sign.getStringExtra("currentIndex"));

        // The second screen is opened while the first still exists, so its intents are read from
        // its own shadow rather than from the first.
        NewBirdTaskActivity second = open("502");
        rows = list(second);
        rows.performItemClick(null, 0, 0);
        assertEquals("plat", shadowOf(second).getNextStartedActivity().getStringExtra("currentIndex"));
        rows.performItemClick(null, 1, 0);
        assertEquals("market", shadowOf(second).getNextStartedActivity().getStringExtra("currentIndex"));
        rows.performItemClick(null, 2, 0);
        // Row 2 of stage 502 starts no activity and only shows this toast.
        assertEquals("阅读一篇文章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedRowsPayOnceAndTheFinalAwardWaitsForAllRowsEvenAcrossReloads() throws Exception {
        loginNewUser();
        final List<Message> heard = listen(UploadApi.class);
        ((UploadApi) logic(UploadApi.class)).submitInviteCode("1684X");
        // Waits until `UploadApi` has posted this result code, so the invite step is settled
        // before the sign and bind steps follow.
        waitFor(() -> TaskHost.heard(heard, -1879048189));
        HighpriceTaskListTest.signedToday("303");
        final List<Message> tasks = listen(TaskApi.class);
        final NewBirdTaskActivity screen = open("501");
        View award = screen.findViewById(R.id.receive_final_award);
        assertEquals(R.drawable.positive_btn_none, shadowOf(award.getBackground()).getCreatedFromResId());
        // This click comes while the button still has its inactive background; the later assertion
        // that neither award result code was heard shows the click sent no claim.
        award.performClick();

        final List<Message> bound = listen(ProfileApi.class);
        ((ProfileApi) logic(ProfileApi.class)).bindWeChat(null, "WX8801");
        // The binding must be answered before the rows are clicked, so that the reload after the
        // claims can show every row as done.
        waitFor(() -> TaskHost.heard(bound, 352321537));

        ListView rows = list(screen);
        rows.performItemClick(null, 2, 0);
        // Row 2 is clicked twice on purpose: the two toasts checked below, one success and one
        // failure, show that the second claim on the same row is refused.
        rows.performItemClick(null, 2, 0);
        waitFor(() -> TaskHost.heard(tasks, 318767144) && TaskHost.heard(tasks, 318767145) && TaskHost.heard(tasks, 318767119));
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("领取成功"));
        assertTrue(ShadowToast.showedToast("领取失败"));
        final ListView reloaded = list(screen);
        // The list is rebuilt after the claims, so the fresh `ListView` is polled until three
        // children are laid out and the third shows its completion mark.
        waitFor(() -> reloaded.getChildCount() == 3
                && reloaded.getChildAt(2).findViewById(R.id.task_complete).getVisibility() == View.VISIBLE);
        // The award button only takes the active background once every row is complete.
        assertEquals(R.drawable.positive_btn, shadowOf(award.getBackground()).getCreatedFromResId());
        assertFalse(TaskHost.heard(tasks, 318767129) || TaskHost.heard(tasks, 318767130));

        // This time the claim goes through: the screen finishes and the award result code is
        // heard.
        award.performClick();
        waitFor(screen::isFinishing);
        assertTrue(TaskHost.heard(tasks, 318767129));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }
}
