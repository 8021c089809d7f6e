// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls
// (ui/login/LoginActivity, QQAuthListener).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in controller. No outside service is reached: the sign-in succeeds only for the identity
 * a test has set with setSignedInIdentity, and is cancelled while none is set. Callbacks run on
 * the main looper, posted after the call returns.
 */
public class UMSocialService {

    /** Status given to the info listener when no identity is signed in. */
    public static final int STATUS_NOT_SIGNED_IN = 401;

    private static volatile String signedInUid;
    private static volatile String signedInScreenName;

    private final Handler handler = new Handler(Looper.getMainLooper());

    UMSocialService() {
    }

    /**
     * Makes the next sign-ins succeed as this user (uid and screen name, neither null).
     */
    public static void setSignedInIdentity(String uid, String screenName) {
        signedInUid = uid;
        signedInScreenName = screenName;
    }

    /**
     * Forgets the identity: later sign-ins are cancelled.
     */
    public static void clearSignedInIdentity() {
        signedInUid = null;
        signedInScreenName = null;
    }

    /**
     * Authorization: reports start, then complete with a Bundle holding "uid" for
     * the signed-in identity, or cancel when none is set.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final String uid = signedInUid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (uid == null) {
                    listener.onCancel(platform);
                } else {
                    Bundle value = new Bundle();
                    value.putString("uid", uid);
                    listener.onComplete(value, platform);
                }
            }
        });
    }

    /**
     * User info: reports start, then status 200 with uid, screen_name,
     * profile_image_url, city and gender of the signed-in identity (the last three empty), or
     * STATUS_NOT_SIGNED_IN with null when none is set.
     */
    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
            final UMDataListener listener) {
        if (listener == null) {
            return;
        }
        final String uid = signedInUid;
        final String screenName = signedInScreenName;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                if (uid == null) {
                    listener.onComplete(STATUS_NOT_SIGNED_IN, null);
                } else {
                    Map<String, Object> info = new HashMap<String, Object>();
                    info.put("uid", uid);
                    info.put("screen_name", screenName);
                    info.put("profile_image_url", "");
                    info.put("city", "");
                    info.put("gender", "");
                    listener.onComplete(200, info);
                }
            }
        });
    }
}
