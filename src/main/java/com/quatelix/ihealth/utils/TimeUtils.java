package com.quatelix.ihealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts: the step table's day and hour keys, the health-input display time (which
 * DateTimePicker parses back) and the server's time form.
 */
public class TimeUtils {

    /** Display form of a health reading's time; DateTimePicker splits it on 年/月/日/:. */
    private static final String HEALTH_INPUT = "yyyy年MM月dd日 HH:mm";
    /** The server's time form (collect_time). */
    private static final String SERVER = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Re-formats a time text; the text itself when it does not parse. */
    private static String reformat(String text, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(text));
        } catch (ParseException e) {
            return text;
        }
    }

    /** Refresh time of a list. */
    public static String formatTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** The step table's day: yyyyMMdd, digits only. */
    public static String formatDate(long millis) {
        return format("yyyyMMdd", millis);
    }

    /** The step table's hour key: "yyyyMMdd HH", as the server's start_time. */
    public static String formatKey(long millis) {
        return format("yyyyMMdd HH", millis);
    }

    /** Active time in ms as h:mm. */
    public static String formatActTime(long millis) {
        long minutes = millis / 60000;
        return String.format(Locale.CHINA, "%d:%02d", minutes / 60, minutes % 60);
    }

    public static String formatHealthInputTime(long millis) {
        return format(HEALTH_INPUT, millis);
    }

    /** The display time of a health reading in the server's form. */
    public static String formatHealthInputTime(String displayTime) {
        return reformat(displayTime, HEALTH_INPUT, SERVER);
    }

    /** A server time as the health list shows it. */
    public static String formatHealthAllCountTime(String serverTime) {
        return reformat(serverTime, SERVER, "yyyy-MM-dd HH:mm");
    }

    /** A count, with 万 from ten thousand up. */
    public static String formatNum(String num) {
        try {
            long n = Long.parseLong(num.trim());
            return n < 10000 ? String.valueOf(n) : String.format(Locale.CHINA, "%.1f万", n / 10000.0);
        } catch (RuntimeException e) {
            return num;
        }
    }
}
