/*
 * Covers the guide pager and the first-login chooser. The guide builds one page per layout id
 * given in EXTRA_GUIDE_LAYOUTS, with one indicator per page; the current page's indicator is
 * disabled, and a swipe flips which one that is. The start button starts the first-login action
 * and closes the guide. The chooser sets the hasguideshow flag in shared preferences when it is
 * created, and both of its buttons start the login action and finish it.
 */
package com.zenmedor.shike.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 guide pages and J3 first-login chooser. */
public class GuideAndFirstLoginTest extends AppTest {

    /**
     * Simulates a swipe: down, a midpoint move, a final move and up, spaced 50 ms apart at a fixed
     * y of 100. Idling the main looper afterwards runs posted scroll and page-change work before
     * the caller asserts.
     */
    private static void drag(ViewGroup view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guideShowsOnePagePerLayoutAndStartOpensFirstLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("EXTRA_GUIDE_LAYOUTS", new int[] {R.layout.guide_layout_1, R.layout.guide_layout_2});
        GuideActivity guide = launch(GuideActivity.class, intent);
        ViewGroup pages = (ViewGroup) guide.findViewById(R.id.glGuide);
        ViewGroup indicators = (ViewGroup) guide.findViewById(R.id.llPageIndicator);
        assertEquals(2, pages.getChildCount());
        // The current page's indicator is the disabled one, so page 0 is current on launch.
        assertFalse(indicators.getChildAt(0).isEnabled());
        assertTrue(indicators.getChildAt(1).isEnabled());

        int width = pages.getWidth();
        // Dragging right to left across 80% of the width moves to page 1, which swaps the
        // indicators' states.
        drag(pages, width * 0.9f, width * 0.1f);
        assertTrue(indicators.getChildAt(0).isEnabled());
        assertFalse(indicators.getChildAt(1).isEnabled());

        guide.findViewById(R.id.start_btn).performClick();
        assertEquals("cn.sns.shike.FIRSTLOGIN", shadowOf(guide).getNextStartedActivity().getAction());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void firstLoginMarksTheGuideShownAndBothButtonsOpenLogin() {
        // Each button gets a fresh chooser because a click finishes it; the flag is checked before
        // any click, so creating the screen alone must set it.
        for (int button : new int[] {R.id.new_btn, R.id.login_btn}) {
            FirstLoginActivity chooser = launch(FirstLoginActivity.class);
            assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("xiaozuan_pref",
                    Context.MODE_PRIVATE).getBoolean("hasguideshow", false));
            chooser.findViewById(button).performClick();
            assertEquals("cn.sns.shike.LOGIN", shadowOf(chooser).getNextStartedActivity().getAction());
            assertTrue(chooser.isFinishing());
        }
    }
}
