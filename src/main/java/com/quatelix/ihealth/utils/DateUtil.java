package com.quatelix.ihealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public enum Week {
        SUNDAY("周日"), MONDAY("周一"), TUESDAY("周二"), WEDNESDAY("周三"), THURSDAY("周四"), FRIDAY("周五"),
        SATURDAY("周六");

        private final String chineseName;

        Week(String chineseName) {
            this.chineseName = chineseName;
        }

        public String getChineseName() {
            return chineseName;
        }
    }

    private static Date parse(String date, DateStyle style) {
        try {
            return new SimpleDateFormat(style.getValue(), Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A birthday as stored: yyyyMMdd (month 1-12). */
    public static String formatAge(int year, int month, int day) {
        return String.format(Locale.CHINA, "%04d%02d%02d", year, month, day);
    }

    /** The weekday of a date; null when the text does not parse. */
    public static Week getWeek(String date, DateStyle style) {
        Date d = parse(date, style);
        if (d == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return Week.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** A date text in another pattern; null when it does not parse. */
    public static String stringToString(String date, DateStyle from, DateStyle to) {
        Date d = parse(date, from);
        return d == null ? null : new SimpleDateFormat(to.getValue(), Locale.CHINA).format(d);
    }

    /** Refresh time of a list. */
    public static String formatTime(long millis) {
        return TimeUtils.formatTime(millis);
    }

    /** Now, as a measurement's time is shown. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
