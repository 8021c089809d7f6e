package com.zenmedor.shike;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenmedor.shike.builder.LogicFactory;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.data.password.LoginApi;
import com.zenmedor.shike.frameworkbase.logic.LogicBase;
import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts screens as the host does and destroys them after each test, so
 * no screen of one test hears the logic results of the next; waits for the stand-in's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 10000000L * 10);

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** A phone number no other test of this run has registered with the stand-in. */
    protected static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** What the stand-in has logged so far: each request it answered, each code it texted. */
    protected static String serverLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/stub-server.log")), StandardCharsets.UTF_8);
    }

    /** The stand-in's last log line that holds the given text (its log lasts across runs). */
    protected static String lastLogLine(String text) throws Exception {
        String found = null;
        for (String line : serverLog().split("\n")) {
            if (line.contains(text)) {
                found = line;
            }
        }
        return found;
    }

    /** The logic the app registered for the given Api. */
    protected static Object logic(Class<?> api) {
        return LogicFactory.getInstance(RuntimeEnvironment.getApplication()).getLogic(api);
    }

    /** Records the message codes a logic sends (as a screen would hear them). */
    protected static List<Message> listen(Class<?> api) {
        final List<Message> heard = new ArrayList<Message>();
        ((LogicBase) logic(api)).addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard.add(Message.obtain(msg));
            }
        });
        return heard;
    }

    /** Reloads the user centre through the app's logic and waits for the new profile. */
    protected static ProfileInfoModel loadProfile() throws Exception {
        final ProfileInfoModel old = BaseApplication.getProfile();
        ((ProfileApi) logic(ProfileApi.class)).loadUserCenter();
        waitFor(() -> BaseApplication.getProfile() != old && BaseApplication.getProfile() != null);
        return BaseApplication.getProfile();
    }

    /** Takes and finishes a task as the logged-in user, as the play-time service would report it. */
    protected static void finishTask(String id) throws Exception {
        String claim = HttpHelper.httpGet("http://tasks.example/task/receive", "taskid=" + id);
        String token = new JSONObject(claim).getJSONObject("ret_data").getString("token");
        HttpHelper.httpGet("http://tasks.example/task/finish", "token=" + token);
    }

    /** Registers a new account through the app's own register logic, which logs it in. */
    protected static String loginNewUser() throws Exception {
        String phone = newPhone();
        BaseApplication.setToken("");
        ((LoginApi) logic(LoginApi.class)).login(phone, "123456");
        waitFor(() -> !BaseApplication.getToken().isEmpty());
        return phone;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(BaseApplication.getAppContext(), type));
    }

    @After
    public void networkBack() {
        for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(p);
        }
    }

    /** The network goes down: every request goes through a proxy port nothing listens on. */
    protected static void offline() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
