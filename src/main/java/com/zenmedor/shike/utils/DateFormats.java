/*
 * Shared static SimpleDateFormat patterns for formatting and parsing date-times, plus a parse
 * helper built on the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.zenmedor.shike.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormats {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
    public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * The time part is quoted literal text, so every formatted value ends in T00:00:00Z, whatever
     * the Date's time of day.
     */
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T00:00:00Z'");
    public static final SimpleDateFormat compactIsoDateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
    public static final SimpleDateFormat defaultDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateDotFormat = new SimpleDateFormat("yyyy MM.dd");

    /**
     * Returns null instead of throwing when the text doesn't fit yyyy-MM-dd HH:mm:ss, for instance
     * when the seconds are left out.
     */
    public static Date parseDateTime(String dateTimeStr) {
        Date time = null;
        try {
            time = DateFormats.defaultDateTimeFormat.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
