/*
 * Checks DateUtil's day-boundary tests for show periods against dates built from the device clock.
 * It also checks how DateUtil parses GMT server times and date strings, including the inputs that
 * must give false or null.
 */
package io.bluemoon.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The show periods of popups and banners, and the times shown on posts and star times. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /**
     * Formats the local date offset days from now as yyyy-MM-dd; Calendar.add rolls over month and
     * year ends, so day(1) on 31 December gives the next year's 1 January.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void aPeriodIsShownFromItsFirstToItsLastDay() {
        // Today counts as inside the period at both ends: a start of today is not after today, and
        // an end at 23:59:59 today is not yet before it.
        assertFalse(DateUtil.afterThenToday(DateUtil.getToday()));
        assertFalse(DateUtil.beforeThenToday(DateUtil.getToday() + " 23:59:59"));
        assertTrue(DateUtil.afterThenToday(day(1)));
        assertTrue(DateUtil.beforeThenToday(day(-1)));
        // Empty and null input both give false rather than throwing.
        assertFalse(DateUtil.afterThenToday(""));
        assertFalse(DateUtil.beforeThenToday(null));
    }

    @Test
    public void readsServerTimesAndBirthDays() {
        // Formatting in GMT keeps the expected five minutes right whatever the test machine's
        // zone; 5 * 60 * 1000L is 300000 ms.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String fiveMinAgo = gmt.format(new Date(System.currentTimeMillis() - 5 * 60 * 1000L));
        assertEquals("5 min ago", DateUtil.calculateRegTimeToNowAtGmt(fiveMinAgo, RuntimeEnvironment.getApplication()));
        assertNull(DateUtil.calculateRegTimeToNowAtGmt("garbage", RuntimeEnvironment.getApplication()));

        Calendar birth = DateUtil.strToCalendar("1990-03-21");
        // Calendar.MONTH is zero-based, so March reads as 2.
        assertEquals(2, birth.get(Calendar.MONTH));
        assertEquals(21, birth.get(Calendar.DATE));
        // A 12-digit string carries the time too: its last four digits 1330 give hour 13.
        assertEquals(13, DateUtil.strToCalendar("201612251330").get(Calendar.HOUR_OF_DAY));
        assertNull(DateUtil.strToCalendar("1990"));
    }
}
