package io.bluemoon.utils;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server writes them: "yyyy-MM-dd HH:mm:ss" in GMT for registration times,
 * "yyyy-MM-dd" for periods.
 */
public class DateUtil {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The day part ("yyyy-MM-dd") of a date text, or null when it has none. */
    private static String dayOf(String date) {
        if (date == null) return null;
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) return null;
        return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /** True when date falls on a later day than today (a period that has not begun). */
    public static boolean afterThenToday(String date) {
        String day = dayOf(date);
        return day != null && day.compareTo(getToday()) > 0;
    }

    /** True when date falls on an earlier day than today (a period that is over). */
    public static boolean beforeThenToday(String date) {
        String day = dayOf(date);
        return day != null && day.compareTo(getToday()) < 0;
    }

    /** "yyyyMMddHHmm", "yyyyMMdd" or a date with separators such as "1990-03-21"; null if unreadable. */
    public static Calendar strToCalendar(String str) {
        if (str == null) return null;
        String digits = str.replaceAll("[^0-9]", "");
        String pattern;
        if (digits.length() >= 12) {
            digits = digits.substring(0, 12);
            pattern = "yyyyMMddHHmm";
        } else if (digits.length() >= 8) {
            digits = digits.substring(0, 8);
            pattern = "yyyyMMdd";
        } else {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(digits));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parse(String time, TimeZone zone) {
        if (StringUtil.isEmpty(time)) return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
            sdf.setTimeZone(zone);
            return sdf.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A GMT server time shown in the device's zone with pattern; null if unreadable. */
    public static String convertTimeForLocalTimeZone(String pattern, String time) {
        Date d = parse(time, TimeZone.getTimeZone("GMT"));
        return d == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    /** How long ago a GMT server time was, e.g. "5 minutes ago"; null if unreadable. */
    public static String calculateRegTimeToNowAtGmt(String regTime, Context context) {
        return timeAgo(parse(regTime, TimeZone.getTimeZone("GMT")), context);
    }

    /** How long ago a time in the device's zone was; null if unreadable. */
    public static String calculateRegTimeToNow(String regTime, Context context) {
        return timeAgo(parse(regTime, TimeZone.getDefault()), context);
    }

    private static String timeAgo(Date d, Context context) {
        if (d == null) return null;
        long sec = Math.max(0, (System.currentTimeMillis() - d.getTime()) / 1000);
        if (sec < 60) return context.getString(R.string.timeJustNow);
        if (sec < 3600) return context.getString(R.string.timeMinutesAgo, (int) (sec / 60));
        if (sec < 86400) return context.getString(R.string.timeHoursAgo, (int) (sec / 3600));
        if (sec < 7 * 86400) return context.getString(R.string.timeDaysAgo, (int) (sec / 86400));
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(d);
    }

    /** A number of seconds as minutes and seconds, e.g. 125 gives "2 min 5 sec". */
    public static String convertSecToMinSecAgo(Context context, int sec) {
        int min = sec / 60;
        int s = sec % 60;
        return min > 0 ? context.getString(R.string.timeMinSec, min, s) : context.getString(R.string.timeSec, s);
    }
}
