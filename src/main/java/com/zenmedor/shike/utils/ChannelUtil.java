package com.zenmedor.shike.utils;

import android.os.Build;

import com.zenmedor.shike.BaseApplication;

/**
 * Distribution channel and device description. Every String getter returns a non-null value.
 */
public class ChannelUtil {

    /**
     * The app's channel tag, BaseApplication.channel (set to the version name at start), or
     * "other" when that is empty.
     */
    public static String getChannel() {
        String channel = BaseApplication.channel;
        return StringUtil.isEmpty(channel) ? "other" : channel;
    }

    public static String getModel() {
        return nonNull(Build.MODEL);
    }

    public static String getBrand() {
        return nonNull(Build.BRAND);
    }

    public static String getManufacturer() {
        return nonNull(Build.MANUFACTURER);
    }

    public static String getOsVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
