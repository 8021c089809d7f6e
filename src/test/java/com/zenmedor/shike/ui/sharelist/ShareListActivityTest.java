/*
 * Tests ShareListActivity: its four tabs, paging and pull-to-refresh, the post dialog's allowance
 * and the rules page. Its package-private helpers are shared with MakeMeShareActivityTest. list()
 * builds the launch intent and rows and shown read a tab's list through the fragment's view. post
 * creates shows through TaskApi and loginWithProfile logs in and loads the profile. Each tab's
 * list is reached through the fragment that the pager adapter's getItem returns for that index.
 */
package com.zenmedor.shike.ui.sharelist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.dialog.ShareInfoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 share-order list, J24 share rules. */
public class ShareListActivityTest extends AppTest {

    /** The list as the main tabs start it. */
    static Intent list() {
        // An implicit intent with only an action, so the activity is resolved through its intent
        // filter, the same way the main tabs reach it.
        return new Intent("cn.sns.shike.SHARE_LIST_ACTIVITY");
    }

    static View page(ShareListActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.myViewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    static ListView list(ShareListActivity screen, int tab) {
        return (ListView) page(screen, tab).findViewById(R.id.list_share_put);
    }

    /** Rows the tab's list holds (the pull header left out). */
    static int rows(ShareListActivity screen, int tab) {
        ListView list = list(screen, tab);
        // A list with no adapter counts as 0 rows; otherwise the header rows are subtracted, so
        // one header plus ten shows gives 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Texts of a view in the tab's rows, as the list draws them. */
    static List<String> shown(ShareListActivity screen, int tab, int id) {
        List<String> texts = new ArrayList<String>();
        ListView list = list(screen, tab);
        // Each row is built afresh by the adapter with no convertView, so the text is what the
        // adapter binds, whether or not the row is on screen.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Lets the next frames be drawn (layout, list scrolling). */
    static void frames() {
        // Moves the main looper's clock on by 50 ms and runs the tasks due by then. Waits that
        // depend on layout or scrolling call it on each check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Posts a show for the logged-in user through the app's logic. */
    static void post(String type, String content) throws Exception {
        // The listener is attached before sendShow so that a quick reply is not missed.
        final List<Message> heard = listen(TaskApi.class);
        ((TaskApi) logic(TaskApi.class)).sendShow(BaseApplication.getCurrentUserId(), content, type, null,
                "http://share.example/upload/show/1.png");
        // The wait ends on either reply code, and the assertion then requires the first one
        // exactly once, so a reply with the other code fails at once instead of waiting.
        waitFor(() -> count(heard, 318767125) + count(heard, 318767134) > 0);
        assertEquals(1, count(heard, 318767125));
    }

    /** Logs a new user in and loads the profile, as the main tabs do. */
    static void loginWithProfile() throws Exception {
        loginNewUser();
        // The profile is cleared first, so the wait ends only when loadUserCenter sets a new
        // profile, not on one left by an earlier login.
        BaseApplication.setProfile(null);
        ((ProfileApi) logic(ProfileApi.class)).loadUserCenter();
        waitFor(() -> BaseApplication.getProfile() != null);
    }

    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // A drag of 395 px straight down (y 5 to y 400) over 100 ms, sent straight to the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void tabsShowTheirTypesAndMineIsEmptyForANewUser() throws Exception {
        loginNewUser();
        final ShareListActivity screen = launch(ShareListActivity.class, list());
        waitFor(() -> rows(screen, 0) >= 4);
        // For a new user the first tab needs at least 4 rows, and every apprentice label in it
        // must be the same text.
        assertTrue(shown(screen, 0, R.id.apprentice_txt).stream().allMatch("已提现"::equals));

        screen.findViewById(R.id.tb_share_txt2).performClick();
        // Tabs 2 and 3 filter by type: each text must appear in its own tab and not in the other.
        waitFor(() -> shown(screen, 1, R.id.note_txt).contains("收了三个徒弟，一起赚零花钱"));
        assertFalse(shown(screen, 1, R.id.note_txt).contains("每天签到坚持了一个月，感觉不错"));
        screen.findViewById(R.id.tb_share_txt3).performClick();
        waitFor(() -> shown(screen, 2, R.id.note_txt).contains("每天签到坚持了一个月，感觉不错"));
        assertFalse(shown(screen, 2, R.id.note_txt).contains("收了三个徒弟，一起赚零花钱"));

        screen.findViewById(R.id.tb_share_txt4).performClick();
        // A new user has no shows, so the fourth tab shows its empty layout once loading is over.
        waitFor(() -> page(screen, 3).findViewById(R.id.no_sign_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.shareList_loading_progress_lay).getVisibility());
    }

    @Test
    public void tabsPageForwardToTheLastPageAndRefreshToTheFirst() throws Exception {
        // Six users post two type-3 shows each, 12 in all, which is more than the 10-row first
        // page. That forces a second page when the list is scrolled to its end.
        for (int user = 0; user < 6; user++) {
            loginNewUser();
            post("3", "坚持写心得日志 " + user + "a");
            post("3", "坚持写心得日志 " + user + "b");
        }
        final List<Message> heard = listen(TaskApi.class);
        // the user's finger on the screen: the lists keep their pull header at the top
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        final ShareListActivity screen = launch(ShareListActivity.class, list());
        screen.findViewById(R.id.tb_share_txt3).performClick();
        waitFor(() -> rows(screen, 2) == 10);

        final ListView diary = list(screen, 2);
        // Selecting the last row asks for the next page; frames() inside the wait lets the layout
        // and scroll run so the request can go out.
        diary.setSelection(diary.getCount() - 1);
        waitFor(() -> { frames(); return rows(screen, 2) > 10; });
        assertEquals(View.GONE, page(screen, 2).findViewById(R.id.no_sign_lay).getVisibility());
        // A snapshot of this request's count after the second page; the final assertion compares
        // against it.
        int more = count(heard, 318767123);
        diary.setSelection(diary.getCount() - 1);
        waitFor(() -> { frames(); return diary.getLastVisiblePosition() == diary.getCount() - 1; });

        for (int tab = 0; tab < 4; tab++) {
            final int t = tab;
            screen.findViewById(new int[] {R.id.tb_share_txt1, R.id.tb_share_txt2, R.id.tb_share_txt3, R.id.tb_share_txt4}[tab]).performClick();
            // The pull starts only once the tab has rows and is scrolled to its top, so the
            // gesture reaches the pull header.
            waitFor(() -> { frames(); return rows(screen, t) > 0 && list(screen, t).getFirstVisiblePosition() == 0; });
            // The fourth tab's refresh is counted under a different message code from the other
            // three. The wait passes once one more reply with that code arrives.
            final int first = count(heard, tab == 3 ? 50 : 49);
            pullDown(list(screen, tab));
            waitFor(() -> count(heard, t == 3 ? 50 : 49) > first);
        }
        // The fourth tab belongs to the last user logged in, so its first row is one of that
        // user's diary posts.
        assertTrue(shown(screen, 3, R.id.note_txt).get(0).startsWith("坚持写心得日志"));
        // the requests go out one after another: a page past the last would have come back by now
        assertEquals(more, count(heard, 318767123));
    }

    /**
     * Counts the messages whose what equals the code; a repeated reply is counted each time it
     * arrives.
     */
    static int count(List<Message> heard, int what) {
        int n = 0;
        for (Message m : heard) {
            n += m.what == what ? 1 : 0;
        }
        return n;
    }

    @Test
    public void postButtonOpensTheTypesTheConfigAllows() throws Exception {
        loginWithProfile();
        // One type-1 show already posted uses up that type, so its button in the dialog is grey
        // (huise) while the friend button is not.
        post("1", "今天的提现晒过了");
        final ShareListActivity screen = launch(ShareListActivity.class, list());
        screen.findViewById(R.id.right_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareInfoDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.huise, shadowOf(dialog.findViewById(R.id.share_list_tixian_btn).getBackground()).getCreatedFromResId());
        assertNotEquals(R.drawable.huise, shadowOf(dialog.findViewById(R.id.share_list_friend_btn).getBackground()).getCreatedFromResId());

        // Tapping a grey button shows the refusal toast, keeps the dialog open and starts nothing.
        dialog.findViewById(R.id.share_list_tixian_btn).performClick();
        assertEquals("您暂时不满足该类晒单条件", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // An allowed type closes the dialog and opens the posting screen with class "rizi".
        dialog.findViewById(R.id.share_list_note_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MakeMeShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rizi", next.getStringExtra("class"));

        // the posting screen keeps to the same allowance
        MakeMeShareActivity posting = launch(MakeMeShareActivity.class, next);
        posting.findViewById(R.id.shaiPut).performClick();
        assertEquals("您暂时不满足该类晒单条件", ShadowToast.getTextOfLatestToast());
        // The toast shadow is reset so the null check below shows that ShaiFriend raised no toast;
        // its background switches to hong instead.
        ShadowToast.reset();
        posting.findViewById(R.id.ShaiFriend).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hong, shadowOf(posting.findViewById(R.id.ShaiFriend).getBackground()).getCreatedFromResId());
    }

    @Test
    public void rulesPageLoadsAndBackCloses() throws Exception {
        loginNewUser();
        ShareListActivity screen = launch(ShareListActivity.class, list());
        screen.findViewById(R.id.balance_third_lin).performClick();
        ShareRuleActivity rules = launch(ShareRuleActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("晒单规则", ((TextView) rules.findViewById(R.id.title_textView)).getText().toString());
        // The rules page loads article id 6 from the share host; the double slash is part of the
        // expected URL.
        assertEquals("http://share.example//site/article_detail/id/6",
                shadowOf((WebView) rules.findViewById(R.id.ruleWeb)).getLastLoadedUrl());
        rules.findViewById(R.id.back).performClick();
        assertTrue(rules.isFinishing());
    }
}
