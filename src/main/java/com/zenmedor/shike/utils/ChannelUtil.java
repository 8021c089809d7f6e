package com.zenmedor.shike.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenmedor.shike.BaseApplication;

/**
 * Distribution channel and device identity. Every String getter returns a non-null value; the
 * identifiers the system refuses to give (no permission, no service) come back as "".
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

    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : nonNull(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
