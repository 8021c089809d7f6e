/*
 * Checks that LogicBase.sendMessage called from a worker thread reaches each live BasicActivity
 * through handleMessage on the main looper thread, and does not reach a screen that was already
 * destroyed. Probe records "what:obj" for each message and the thread of its last delivery.
 */
package com.zenmedor.shike.frameworkbase;

import android.os.Looper;
import android.os.Message;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.frameworkbase.logic.LogicBase;
import com.zenmedor.shike.frameworkbase.ui.BaseActivity;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rule every job rests on: a logic's result reaches every live screen on the main thread. */
public class MessageRoutingTest extends AppTest {

    public static class Probe extends BasicActivity {
        final List<Object> received = new ArrayList<Object>();
        Thread thread;

        @Override
        protected void handleMessage(Message msg) {
            received.add(msg.what + ":" + msg.obj);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void workerThreadResultReachesLiveScreensOnTheMainThread() throws Exception {
        final Probe first = launch(Probe.class);
        final Probe second = launch(Probe.class);
        // This is the shared TaskApi logic from BaseActivity.logicBuilder, the instance the
        // screens register with.
        final LogicBase logic = (LogicBase) BaseActivity.logicBuilder.getLogic(TaskApi.class);

        Thread worker = new Thread(new Runnable() {
            public void run() {
                logic.sendMessage(318767147, "page");
            }
        });
        worker.start();
        // join makes sure sendMessage has returned. Delivery still waits until waitFor idles the
        // main looper.
        worker.join();
        waitFor(() -> !first.received.isEmpty() && !second.received.isEmpty());

        assertEquals("318767147:page", first.received.get(0));
        assertEquals("318767147:page", second.received.get(0));
        assertSame(Looper.getMainLooper().getThread(), first.thread);

        // This probe is built outside launch, so the base class doesn't track it, and it is
        // destroyed before the next message is sent.
        ActivityController<Probe> gone = Robolectric.buildActivity(Probe.class).setup().destroy();
        logic.sendMessage(51);
        // Once the second live probe has its second message, message 51 has been delivered. The
        // destroyed probe must still have received nothing.
        waitFor(() -> second.received.size() == 2);
        assertTrue(gone.get().received.isEmpty());
    }
}
