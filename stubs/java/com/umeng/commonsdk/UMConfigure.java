// Stand-in for Umeng's analytics SDK, which can't be had here. Written from the app's one call.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Analytics start-up. Nothing is collected or sent.
 */
public class UMConfigure {

    private UMConfigure() {
    }

    /**
     * No-op.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
