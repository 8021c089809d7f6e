/*
 * Robolectric test of DisclaimerActivity: the sure_agree link opens the disclaimer text in
 * WEBActivity, while already_agree does nothing until the radioDis box is ticked. Once ticked,
 * already_agree opens MainTabActivity, finishes the screen, stores FIRST as false and reports the
 * device through UploadApi, whose messages the test collects and counts by their what values.
 */
package com.zenmedor.shike.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.MainTabActivity;
import com.zenmedor.shike.upload.UploadApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 the disclaimer: the disclaimer page, and agreeing to go on, which reports the device. */
public class DisclaimerTest extends AppTest {

    @Test
    public void reportsTheDeviceAndContinuesOnlyOnceAgreed() throws Exception {
        final List<Message> heard = listen(UploadApi.class);
        DisclaimerActivity screen = launch(DisclaimerActivity.class);

        screen.findViewById(R.id.sure_agree).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check after the next
        // tap shows that tap started nothing.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WEBActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example//site/article_detail/id/12", page.getStringExtra("url"));

        screen.findViewById(R.id.already_agree).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // a version check runs after any report sent so far: once it is answered, such a report was heard
        ((UploadApi) logic(UploadApi.class)).checkUpdate(1, 1, "1.0.0.1", false);
        waitFor(() -> !heard.isEmpty());
        // Idling delivers anything else already queued before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the version check's reply was heard, so agreeing without the box ticked sent no
        // report.
        assertEquals(1, heard.size());
        assertEquals(318767162, heard.get(0).what);

        // Ticking the box is what lets already_agree go on.
        screen.findViewById(R.id.radioDis).performClick();
        screen.findViewById(R.id.already_agree).performClick();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The default of true makes a false result proof that the value was written.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", Context.MODE_PRIVATE)
                .getBoolean("FIRST", true));
        // The second message heard is the device report sent on agreeing.
        waitFor(() -> heard.size() == 2);
        assertEquals(-1879048180, heard.get(1).what);
    }
}
