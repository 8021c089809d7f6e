package com.zenmedor.shike.ui.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.upload.UploadApi;


import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the invitation and wallet tests: a fresh user with its profile loaded, and the host's apps. */
public abstract class UserAppTest extends AppTest {

    /** Registers and logs in a fresh user, then loads its profile as the app's screens do. */
    protected static ProfileInfoModel newUser() throws Exception {
        loginNewUser();
        return loadProfile();
    }

    /** Waits until the logic of the api has sent the code; returns that message. */
    protected static Message awaitCode(final List<Message> heard, final int code) throws Exception {
        waitFor(() -> find(heard, code) != null);
        return find(heard, code);
    }

    private static Message find(List<Message> heard, int code) {
        for (Message m : heard) {
            if (m.what == code) {
                return m;
            }
        }
        return null;
    }

    /** The logged-in user binds WeChat with a code of the stand-in's public account. */
    protected static void bindWeChat() throws Exception {
        List<Message> heard = listen(ProfileApi.class);
        ((ProfileApi) logic(ProfileApi.class)).bindWeChat(BaseApplication.getCurrentUserId(), "WX8801");
        awaitCode(heard, 352321537);
    }

    /** The logged-in user enters the inviter's code. */
    protected static void invitedBy(String code) throws Exception {
        List<Message> heard = listen(UploadApi.class);
        ((UploadApi) logic(UploadApi.class)).submitInviteCode(code);
        awaitCode(heard, -1879048189);
    }

    /** The logged-in user finishes every market task (21 yuan), as the play-time service reports them. */
    protected static void earnMarketTasks() throws Exception {
        for (int id = 201; id <= 212; id++) {
            finishTask(String.valueOf(id));
        }
    }

    /** The host has an app installed whose activity takes shared text. */
    protected static void installShareTarget(String pkg, String activity) {
        ComponentName name = new ComponentName(pkg, activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(BaseApplication.getAppContext().getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(BaseApplication.getAppContext().getPackageManager()).addIntentFilterForActivity(name, filter);
    }
}
