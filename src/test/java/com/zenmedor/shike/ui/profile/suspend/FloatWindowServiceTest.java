/*
 * Drives FloatWindowService through Robolectric's service controller. Starting it with a "service"
 * label attaches an overlay view to the window manager. Touches on the handle move the overlay and
 * snap it to an edge, and clicks on the handle toggle the label. After a second start and then
 * destroy, both overlays are detached. The main looper is idled after each start and destroy so
 * that work the service posts has run before the checks.
 */
package com.zenmedor.shike.ui.profile.suspend;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36 the floating window. */
public class FloatWindowServiceTest extends AppTest {

    /**
     * Builds a one-pointer MotionEvent at the current uptime and hands it straight to the view,
     * with no hit testing. The event is recycled afterwards because obtain draws it from a shared
     * pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void overlayShowsDragsSnapsTogglesAndGoesAwayWhenStopped() {
        ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class,
                new Intent(BaseApplication.getAppContext(), FloatWindowService.class).putExtra("service", "试玩中")).create();
        controller.startCommand(0, 1);
        FloatWindowService service = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = service.floatView;
        assertTrue(overlay.isAttachedToWindow());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, lp.type);
        // Before any touch, the overlay sits 150 down from the top of its gravity.
        assertEquals(150, lp.y);
        TextView label = (TextView) overlay.findViewById(R.id.xuanfu_txt);
        assertEquals("试玩中", label.getText().toString());

        View handle = overlay.findViewById(R.id.bobobo);
        touch(handle, MotionEvent.ACTION_MOVE, service.screenWidth - 20, 600);
        // While moving, y follows the finger less half the handle's height and 40 more. For
        // example, a 60-high handle touched at 600 gives 600 − 30 − 40 = 530.
        assertEquals(600 - handle.getHeight() / 2 - 40, lp.y);
        touch(handle, MotionEvent.ACTION_UP, service.screenWidth - 20, 600);
        // Releasing 20 short of the right edge snaps x fully to screenWidth. The release at x 30
        // further down snaps x to 0.
        assertEquals(service.screenWidth, lp.x);
        touch(handle, MotionEvent.ACTION_MOVE, 30, 300);
        touch(handle, MotionEvent.ACTION_UP, 30, 300);
        assertEquals(0, lp.x);

        // A click on the handle flips the label between GONE and VISIBLE, so two clicks bring it
        // back.
        handle.performClick();
        assertEquals(View.GONE, label.getVisibility());
        handle.performClick();
        assertEquals(View.VISIBLE, label.getVisibility());

        controller.startCommand(0, 2); // started again: its overlay replaces the first
        shadowOf(Looper.getMainLooper()).idle();
        // floatView now refers to the second overlay, while overlay still holds the first one, so
        // the destroy check can test both.
        View again = service.floatView;
        assertTrue(again.isAttachedToWindow());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
        assertFalse(again.isAttachedToWindow());
    }
}
