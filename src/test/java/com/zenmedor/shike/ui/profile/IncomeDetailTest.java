/*
 * Checks the income-details screen in both of its tabs: one lists income entries and the other
 * lists task records. Each row is read by calling the adapter's getView directly. Some tests
 * create data through finished tasks; others set the adapter's items and list type directly to
 * check how labels are chosen per event and per task type. Paging is triggered by scrolling to the
 * last row, and failures by going offline, which should show a toast and hide the loading spinner.
 */
package com.zenmedor.shike.ui.profile;

import android.widget.ListView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.task.HighpriceTaskListTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J31 income details: the income and task-record tabs, their labels, paging and failures. */
public class IncomeDetailTest extends ProfileTest {

    /** Row i as the list shows it: name | label | date | time | amount. */
    private static String row(IncomeDetailActivity screen, int i) {
        // getView gets a null convertView, so a fresh row is inflated each time, regardless of
        // what the ListView currently shows.
        return texts(screen.incomeAdapter.getView(i, null, (ListView) screen.findViewById(R.id.income_detail_listview)),
                R.id.task_or_friend_name_txtv, R.id.task_type_txt, R.id.ymd_txtv, R.id.hms_txtv, R.id.income_txtv);
    }

    private static boolean loaded(IncomeDetailActivity screen) {
        // Loading counts as done once the progress layout is hidden, whether or not any data
        // arrived.
        return !shown(screen, R.id.mylist_loading_progress_lay);
    }

    @Test
    public void tabsListTheIncomeAndTheTaskRecords() throws Exception {
        loginNewUser();
        // Tasks 101 and 301 give two entries in each tab, and the sign-in entry is expected at row
        // 0.
        finishTask("101");
        finishTask("301");
        final IncomeDetailActivity screen = launch(IncomeDetailActivity.class);
        waitFor(() -> shown(screen, R.id.income_detail_listview));
        assertEquals(2, screen.incomeAdapter.getCount());
        // The row's fields are joined with |, hence the escaped pipes; the date and time are
        // matched by pattern because they change from run to run.
        assertTrue(row(screen, 0).matches("签到奖励：星河阅读签到\\|签到收入\\|\\d{4}-\\d\\d-\\d\\d\\|\\d\\d:\\d\\d:\\d\\d\\|0.20元"));
        assertTrue(row(screen, 1).startsWith("完成任务：星河阅读|任务收入|"));

        click(screen, R.id.friend_dividend_tab);
        // Switching tabs hides the list at once, until the other tab's data arrives.
        assertFalse(shown(screen, R.id.income_detail_listview));
        waitFor(() -> shown(screen, R.id.income_detail_listview));
        assertTrue(row(screen, 0).matches("星河阅读签到\\|签到任务\\|\\d{4}-\\d\\d-\\d\\d\\|\\d\\d:\\d\\d:\\d\\d\\|0.20元"));
        assertTrue(row(screen, 1).startsWith("星河阅读|平台任务|"));
        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a row map from key/value pairs, so kv must have an even length or kv[i + 1] throws.
     * The fixed time keys are put last and override any passed in, so every row has a date and
     * time to show.
     */
    private static Map<String, String> entry(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        m.put("time", "2024-05-06 07:08:09");
        m.put("end_time", "2024-05-06 07:08:09");
        return m;
    }

    @Test
    public void emptyListShowsItsViewAndLabelsFollowTheEventAndTheTaskType() throws Exception {
        loginNewUser();
        final IncomeDetailActivity screen = launch(IncomeDetailActivity.class);
        waitFor(() -> loaded(screen));
        // A user with no income sees the empty-list layout once loading ends.
        assertTrue(shown(screen, R.id.no_sign_mylist_lay));

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String event : new String[] {"6", "7", "8", "9", "5"}) {
            rows.add(entry("event", event));
        }
        // Setting items directly skips the network; setListType then decides which label set the
        // rows use.
        screen.incomeAdapter.items = rows;
        screen.incomeAdapter.setListType("taskIncome");
        // Events 6, 7, 8 and 9 map to these four labels in that order; event 5 gets no label and
        // shows an empty string.
        String[] incomeLabels = {"任务收入", "系统奖励", "徒弟提成", "签到收入", ""};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(incomeLabels[i], row(screen, i).split("\\|")[1]);
        }
        rows.clear();
        // The label comes from task_type, and for type 1 also from appstore_id: 1/0 is a platform
        // task and 1/2 is a market task.
        String[][] types = {{"1", "0"}, {"1", "2"}, {"2", "0"}, {"3", "0"}, {"4", "0"}};
        for (String[] t : types) {
            rows.add(entry("task_type", t[0], "appstore_id", t[1]));
        }
        screen.incomeAdapter.setListType("taskLog");
        String[] taskLabels = {"平台任务", "市场任务", "签到任务", "系统任务", "系列任务"};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(taskLabels[i], row(screen, i).split("\\|")[1]);
        }
    }

    @Test
    public void nextPagesLoadWhenTheListEndComesIntoView() throws Exception {
        loginNewUser();
        // Tasks 101 to 111 make eleven entries: a first page of 10, then one more on the next
        // page.
        for (int id = 101; id <= 111; id++) {
            finishTask(String.valueOf(id));
        }
        final IncomeDetailActivity screen = launch(IncomeDetailActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.income_detail_listview);
        // Clicking a tab reloads it from the first page, so the count goes back to 10 before the
        // second tab is paged.
        for (final int tab : new int[] {R.id.task_income_tab, R.id.friend_dividend_tab}) {
            click(screen, tab);
            waitFor(() -> screen.incomeAdapter.getCount() == 10);
            // Selecting the last row brings the end of the list into view, and that loads the next
            // page.
            list.setSelection(list.getCount() - 1);
            waitFor(() -> screen.incomeAdapter.getCount() == 11);
            assertTrue(row(screen, 10).contains("星河阅读|"));
        }
    }

    @Test
    public void failuresToastAndStopTheSpinner() throws Exception {
        loginNewUser();
        // Going offline before launch makes the first load fail.
        offline();
        final IncomeDetailActivity screen = launch(IncomeDetailActivity.class);
        waitFor(() -> loaded(screen));
        assertEquals("获取收入明细失败", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.friend_dividend_tab);
        waitFor(() -> loaded(screen));
        assertEquals("获取好友分成失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRefreshEndsSoTheListCanBePulledAgain() throws Exception {
        loginNewUser();
        finishTask("101");
        final IncomeDetailActivity screen = launch(IncomeDetailActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.income_detail_listview);
        waitFor(() -> screen.incomeAdapter.getCount() == 1);
        offline();
        // The failed refresh must end the refresh state; otherwise the second pull below would
        // load nothing and the count check would time out.
        HighpriceTaskListTest.pullDown(list);
        waitFor(() -> "获取收入明细失败".equals(ShadowToast.getTextOfLatestToast()));
        networkBack();
        HighpriceTaskListTest.pullDown(list);
        waitFor(() -> screen.incomeAdapter.getCount() == 1);
    }
}
