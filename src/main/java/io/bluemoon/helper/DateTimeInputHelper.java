/*
 * setTimeResultView formats both ends through format, then chooses one of three texts by comparing
 * the formatted strings.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.widget.TextView;

import io.bluemoon.db.dto.ScheduleDTO;

/**
 * Writes a schedule's time span ("yyyyMMddHHmm" start and end) into a view: "2016.05.01 18:00",
 * "2016.05.01 18:00 ~ 20:00" within one day, else both dates in full.
 */
public class DateTimeInputHelper {

    public static void setTimeResultView(Context context, ScheduleDTO scheduleDTO, TextView tv) {
        String start = format(scheduleDTO.startTime);
        String end = format(scheduleDTO.endTime);
        // A missing end, or one equal to the start, shows only the start.
        if (end == null || end.equals(start)) {
            tv.setText(start);
        } else if (start != null && start.length() == 16 && end.length() == 16 && start.substring(0, 10).equals(end.substring(0, 10))) {
            tv.setText(start + " ~ " + end.substring(11));
        } else {
            tv.setText(start + " ~ " + end);
        }
    }

    private static String format(String t) {
        // Values that are not 12 characters are returned unchanged, so they end up in the full
        // "start ~ end" form.
        if (t == null || t.length() != 12) return t;
        return t.substring(0, 4) + "." + t.substring(4, 6) + "." + t.substring(6, 8) + " "
                + t.substring(8, 10) + ":" + t.substring(10, 12);
    }
}
