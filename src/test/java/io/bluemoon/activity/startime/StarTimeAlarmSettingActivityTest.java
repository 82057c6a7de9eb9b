/*
 * Robolectric test of the star-time alarm settings for the members of one artist. Two members are
 * stored in DBHandler before the activity is built, so its list adapter loads them. Select-all
 * arms alarms through AlarmManager, a fired alarm posts a notification, changing the offset
 * spinner moves every armed alarm, and pressing select-all again cancels them all. The shadow
 * AlarmManager and NotificationManager are queried to check each step.
 */
package io.bluemoon.activity.startime;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.helper.AlarmTime;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarTimeAlarmSettingActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /**
     * Builds a member of the shared artist id; tag makes the personal id unique ("p5", "p6") and
     * is also used as tagPresetID.
     */
    private static ArtistDTO member(int tag, String name, String birthDay) {
        ArtistDTO a = new ArtistDTO();
        a.artistID = "280229";
        a.artistPersonalID = "p" + tag;
        a.tagPresetID = tag;
        a.name = name;
        a.birthDay = birthDay;
        a.starTimeText = name + " time";
        return a;
    }

    @Test
    public void selectAllArmsEveryAlarmWhichPostsItsNotificationAndSelectAllAgainCancelsThem() throws Exception {
        ArrayList<ArtistDTO> members = new ArrayList<>();
        members.add(member(5, "Ana", "1995-12-21"));
        members.add(member(6, "Bo", "1996-03-09"));
        // The members are stored before the activity is built, so it finds two rows when it loads.
        DBHandler.getInstance().setArtistList("280229", members);

        final StarTimeAlarmSettingActivity activity = Robolectric.buildActivity(StarTimeAlarmSettingActivity.class).setup().get();
        await(() -> activity.adapter.getCount() == 2);
        ListView lv = (ListView) activity.findViewById(R.id.lvStarTime);
        // a December birthday is month 12, not 0
        TextView tvBirthDay = (TextView) activity.adapter.getView(0, null, lv).findViewById(R.id.tvBirthDay);
        assertEquals("Birthday 12/21", tvBirthDay.getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        activity.butSelectAll.performClick();
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        // Two members give four alarms here, two for each member.
        assertEquals(4, armed.size());
        assertTrue(activity.butSelectAll.isSelected());

        // Firing the first armed alarm and running the main looper posts exactly one notification;
        // its text ends with the three-minute lead that is in effect before the offset changes.
        alarms.fireAlarm(armed.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        String text = shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.endsWith("is 3 min away!"));

        // ten minutes early instead of three: every armed alarm rings seven minutes sooner
        Set<Long> sooner = new HashSet<>();
        // floorMod by one day keeps only the time of day and stays non-negative, so an alarm at
        // 00:05 moved 7 minutes earlier becomes 23:58 and not a negative value, whatever day the
        // alarm falls on. Sets are compared, so the order of the alarms does not matter.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) sooner.add(Math.floorMod(a.triggerAtTime - 7 * 60000, AlarmManager.INTERVAL_DAY));
        // The listener is called directly with the ordinal of _10Min as the position, which relies
        // on the spinner's entries following AlarmTime's order.
        activity.spAlarmOffset.getOnItemSelectedListener().onItemSelected(activity.spAlarmOffset, null, AlarmTime._10Min.ordinal(), 0);
        Set<Long> rearmed = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) rearmed.add(Math.floorMod(a.triggerAtTime, AlarmManager.INTERVAL_DAY));
        assertEquals(sooner, rearmed);

        // A second select-all clears the button's state and cancels every alarm, leaving none
        // scheduled.
        activity.butSelectAll.performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
