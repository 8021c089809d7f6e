/*
 * Tests the task home screen: its task list, paging, newbie card, notices, balance and the cards
 * that open other screens. open() waits for the list rows, notice bar, balance text and newbie
 * card together, since each fills from its own asynchronous load. dragAtBottom scrolls to the end
 * and sends a move event, which the paging test shows triggers the next page load. rows counts
 * adapter items minus the footer. The last test checks that a tap on the footer left showing after
 * a failed page opens no dialog.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.more.MakeMoneyActivity;
import com.zenmedor.shike.ui.task.HighpriceTaskListActivity;
import com.zenmedor.shike.ui.task.NewBirdTaskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 the task home: list, paging, newbie card, notices, balance and the cards. */
public class NewHomeActivityTest extends AppTest {

    private NewHomeActivity open() throws Exception {
        final NewHomeActivity screen = launch(NewHomeActivity.class, new Intent("cn.sns.shike.NEW_HOME_ACTIVITY"));
        // The balance text counts as loaded once it passes three characters; the asserted loaded
        // text has seven.
        waitFor(() -> rows(screen) > 0 && screen.findViewById(R.id.broadcast_ll_third).getVisibility() == View.VISIBLE
                && text(screen, R.id.balance_third).length() > 3
                && screen.findViewById(R.id.new_bird_task_lay).getVisibility() == View.VISIBLE);
        return screen;
    }

    static int rows(NewHomeActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.normal_task_list);
        // The footer is counted by the adapter, so it is subtracted to leave task rows only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static String text(NewHomeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user drags the page after scrolling it to the bottom. */
    static void dragAtBottom(NewHomeActivity screen) {
        SmartScrollView scroll = (SmartScrollView) screen.findViewById(R.id.all_scroll);
        // Scrolling by the child's full height puts the view at its bottom before the move event
        // arrives.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long now = SystemClock.uptimeMillis();
        // Only ACTION_MOVE is dispatched, with no down or up event.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
    }

    @Test
    public void homeShowsTasksNewbieCardNoticesAndBalanceAndItsCardsOpenTheirScreens() throws Exception {
        loginNewUser();
        NewHomeActivity screen = open();
        assertEquals(10, rows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.no_task_lay).getVisibility());
        assertEquals("新手任务（一）", text(screen, R.id.new_bird_task_name));
        assertTrue(text(screen, R.id.lb_content_txtv_third).startsWith("新用户完成新手任务可领取3元奖励"));
        assertEquals("余额：0.00", text(screen, R.id.balance_third));
        assertEquals("今日收入：0.00", text(screen, R.id.today_income_third));

        // Parallel arrays: every card opens the same list screen, and only the currentIndex extra
        // differs.
        String[] lists = {"sign", "plat", "market"};
        int[] cards = {R.id.sign_lay, R.id.platform_lay, R.id.market_lay};
        for (int i = 0; i < cards.length; i++) {
            screen.findViewById(cards[i]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(HighpriceTaskListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(lists[i], started.getStringExtra("currentIndex"));
        }
        screen.findViewById(R.id.how_to_make_money_rl).performClick();
        assertEquals(MakeMoneyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.money_img_third_txt).performClick();
        assertEquals(MakeMoneyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.join_third).performClick();
        Intent newbie = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewBirdTaskActivity.class.getName(), newbie.getComponent().getClassName());
        assertEquals("501", newbie.getStringExtra("id"));
    }

    @Test
    public void laterPagesAppendUpToTheLastAndPageOneReplaces() throws Exception {
        loginNewUser();
        final NewHomeActivity screen = open();
        // a new user sees 4 sign-ins, 25 platform and 12 market tasks: 5 pages
        for (int page = 2; page <= 5; page++) {
            // With 4 + 25 + 12 = 41 tasks, the expected count is 20, 30 and 40 for pages 2 to 4,
            // then 41 on page 5.
            final int expected = Math.min(41, page * 10);
            dragAtBottom(screen);
            // Checked right after the drag, while the next page is still loading.
            assertEquals(View.VISIBLE, screen.footerView.getVisibility());
            waitFor(() -> rows(screen) == expected);
        }
        // Index 28 falls on page three, rows 20 to 29.
        assertEquals("故事大全", screen.taskList.get(28).get("name"));
        // A drag after the last page leaves pageNumber at 5 and hides the footer instead of
        // loading more.
        dragAtBottom(screen);
        assertEquals(5, screen.pageNumber);
        assertEquals(View.GONE, screen.footerView.getVisibility());

        // This card tap also reloads page one, replacing the 41 rows with the first 10.
        screen.findViewById(R.id.sign_lay).performClick();
        waitFor(() -> rows(screen) == 10);
        assertEquals(1, screen.pageNumber);
    }

    @Test
    public void withoutNetworkTheHomeShowsNoTasksAndTheNewbieCardSaysOver() throws Exception {
        loginNewUser();
        // Going offline before launch makes the first list load fail.
        offline();
        final NewHomeActivity screen = launch(NewHomeActivity.class, new Intent("cn.sns.shike.NEW_HOME_ACTIVITY"));
        waitFor(() -> screen.findViewById(R.id.no_task_lay).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_progress_lay).getVisibility());
        assertEquals(0, rows(screen));
        // With nothing loaded, the newbie card only toasts.
        screen.findViewById(R.id.new_bird_task_lay).performClick();
        assertEquals("任务已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnTheFooterOfAFailedPageIsNoTaskTap() throws Exception {
        loginNewUser();
        final NewHomeActivity screen = open();
        // Going offline after page one has loaded makes only the page-two load fail.
        offline();
        dragAtBottom(screen);
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The network is back before the tap, so the dialog check below is not excused by a failed
        // request.
        networkBack();
        ListView list = (ListView) screen.findViewById(R.id.normal_task_list);
        long now = SystemClock.uptimeMillis();
        int y = screen.footerView.getTop() + 10; // the user taps the footer, left on show
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs the main looper a second ahead so that any delayed dialog would already be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
