/*
 * Robolectric tests of the article tasks: ArticleListActivity, opened by its action intent, fills
 * a PullToRefreshListView with pages of 10 articles, loads the next page when scrolled to the end
 * and reloads the first page on a pull-down. Tapping a row claims that article and starts
 * WEBActivity with its title, url and reading time, and the web screen reports the reading later,
 * which brings a toast and pays the reward into the profile balance. The tests wait in real time
 * for the reading, listen to TaskApi messages to see failures while offline, and check that an
 * article left early earns nothing.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J13 article tasks: the paged list, claiming one, reading it and the reward. */
public class ArticleTaskTest extends AppTest {

    private static int rows(PullToRefreshListView list) {
        // The adapter count includes the list's header views, so they are subtracted to count
        // articles; a list with no adapter yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static void touch(PullToRefreshListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and x stays at 50 so only the vertical position
        // changes between events.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void articlesPageAndRefreshAndAReadArticleIsRewarded() throws Exception {
        loginNewUser();
        ArticleListActivity screen = launch(ArticleListActivity.class, new Intent("cn.sns.shike.ARTICLE_ACTIVITY"));
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pl_article);
        waitFor(() -> rows(list) == 10);

        list.setSelection(10); // scrolled to the end: the second and last page of 14 articles
        waitFor(() -> rows(list) == 14);
        list.setSelection(14); // at the end again: no third page
        // Idling delivers any load the last scroll might have asked for, so an unchanged
        // currentPage of 2 shows no third page was requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.currentPage);

        // Sixty moves of 40 px from 0 to 2400 pull far past the top before the release, and the
        // refresh that follows brings the list back to its first 10 rows.
        touch(list, MotionEvent.ACTION_DOWN, 0); // dragged down to the top, pulled further and released
        for (int y = 40; y <= 2400; y += 40) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 2400);
        waitFor(() -> rows(list) == 10);

        // Position 1 is the first article because position 0 is the list's header; getView with no
        // convertView builds a fresh row to pass as the clicked view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(WEBActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("文章任务", read.getStringExtra("title"));
        // The url is expected exactly as the app builds it, double slash included.
        assertEquals("http://portal.example//site/article_detail/id/21", read.getStringExtra("url"));
        // taskTime is the reading time in seconds; the sleep below covers those 10 s and waitFor
        // must cover the remaining 3 s before the report.
        assertEquals("10", read.getStringExtra("taskTime"));

        WEBActivity page = launch(WEBActivity.class, read);
        assertEquals("http://portal.example//site/article_detail/id/21",
                shadowOf((WebView) page.findViewById(R.id.webhtml)).getLastLoadedUrl());
        // A real sleep, since the wait being tested is measured in real time here.
        Thread.sleep(10000); // the reading time; the app reports after taskTime + 3 s
        waitFor(() -> "任务完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutNetworkTheClaimTheListAndTheReadArticleEachReportTheirFailure() throws Exception {
        loginNewUser();
        ArticleListActivity screen = launch(ArticleListActivity.class, new Intent("cn.sns.shike.ARTICLE_ACTIVITY"));
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pl_article);
        waitFor(() -> rows(list) == 10);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        launch(WEBActivity.class, shadowOf(screen).getNextStartedActivity());
        // Listening starts after the first article is open and before going offline, so only the
        // failures that follow are heard.
        final List<Message> heard = listen(TaskApi.class);
        offline();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // claim fails: 55
        launch(ArticleListActivity.class, new Intent("cn.sns.shike.ARTICLE_ACTIVITY")); // list fails: 53
        Thread.sleep(10000); // the read article's report after taskTime + 3 s fails: 57
        // containsAll only needs each of the three values to be heard at least once, in any order.
        waitFor(() -> heard.stream().map(m -> m.what).collect(Collectors.toList()).containsAll(Arrays.asList(55, 53, 57)));
        // No message with this value may appear among those heard.
        assertFalse(heard.stream().anyMatch(m -> m.what == 318767149)); // the home list's failure
    }

    @Test
    public void anArticleLeftEarlyIsNotPaidAndTheNextReadOneIs() throws Exception {
        loginNewUser();
        ArticleListActivity screen = launch(ArticleListActivity.class, new Intent("cn.sns.shike.ARTICLE_ACTIVITY"));
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pl_article);
        waitFor(() -> rows(list) == 10);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // 0.05
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Built directly rather than launched so the web screen can be torn down at once, long
        // before its reading time ends.
        Robolectric.buildActivity(WEBActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().pause().stop().destroy(); // left at once

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // 0.10
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        launch(WEBActivity.class, shadowOf(screen).getNextStartedActivity());
        Thread.sleep(10000); // the reading time; the app reports after taskTime + 3 s
        waitFor(() -> "任务完成".equals(ShadowToast.getTextOfLatestToast()));
        // A balance of 0.10 means only the second article was paid and the 0.05 of the first was
        // not.
        assertEquals("0.10", loadProfile().getRemain());
    }
}
