package com.zenmedor.shike.utils;

import android.content.Context;

import com.zenmedor.shike.BaseApplication;

/**
 * Writes to the app's shared preferences file "xiaozuan_pref".
 */
public class PrefsUtil {

    public static final String PREFS_NAME = "xiaozuan_pref";

    /**
     * Stores the value under the key. Does nothing before the application context exists.
     */
    public static void putValue(String key, String value) {
        Context context = BaseApplication.getAppContext();
        if (context == null || key == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
}
