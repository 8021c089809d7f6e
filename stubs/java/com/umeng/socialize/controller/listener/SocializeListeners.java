// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls
// (ui/login/QQAuthListener, QQUserInfoListener).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * The listeners of UMSocialService.
 */
public final class SocializeListeners {

    private SocializeListeners() {
    }

    /**
     * Authorization listener of doOauthVerify: start, complete, cancel, error.
     */
    public interface UMAuthListener {

        /** Authorization started. */
        void onStart(SHARE_MEDIA platform);

        /** Authorization completed; the bundle carries "uid". */
        void onComplete(Bundle value, SHARE_MEDIA platform);

        /** Authorization cancelled (no signed-in identity). */
        void onCancel(SHARE_MEDIA platform);

        /** Authorization failed. */
        void onError(SocializeException e, SHARE_MEDIA platform);
    }

    /**
     * User-info listener of getPlatformInfo: start, then the status and the info map.
     */
    public interface UMDataListener {

        /** The info request started. */
        void onStart();

        /** Status 200 with the user's info, or another status with null. */
        void onComplete(int status, Map<String, Object> info);
    }
}
