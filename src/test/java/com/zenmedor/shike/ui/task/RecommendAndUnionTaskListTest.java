/*
 * Checks that the recommended-task action string resolves to `RecommendTaskListActivity`, and that
 * both task-list screens open with their own title and a visible list that is empty. The shared
 * helper also presses back and expects the screen to finish.
 */
package com.zenmedor.shike.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21 the recommended and union task lists: they load nothing yet, open with title and list and go back. */
public class RecommendAndUnionTaskListTest extends AppTest {

    private static void opensAndGoesBack(Activity screen, String title) {
        assertEquals(title, ((TextView) screen.findViewById(R.id.title_textView)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.sns_task_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Zero rows is expected, since neither screen loads any items.
        assertEquals(0, list.getCount());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bothListsOpenWithTheirTitlesAndGoBack() {
        Intent recommend = new Intent("cn.sns.shike.RECOMMEND_TASK_ACTIVITY");
        // Resolving through the package manager confirms that the action string is declared for
        // `RecommendTaskListActivity`, not just that the activity can be launched directly.
        assertEquals(RecommendTaskListActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(recommend, 0).activityInfo.name);
        opensAndGoesBack(launch(RecommendTaskListActivity.class, recommend), "推荐任务");
        opensAndGoesBack(launch(UnionTaskListActivity.class), "联盟任务");
    }
}
