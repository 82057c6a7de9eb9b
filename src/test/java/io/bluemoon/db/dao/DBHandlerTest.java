/*
 * Tests the local database through the DBHandler singleton under Robolectric. It covers pushed
 * alarms paged and moved to read, notes, the deny list, per-key boolean flags and update days, the
 * talk notice log, and star-time alarm flags merged into a list. setUp calls init with the
 * application before getInstance. alarm stores one pushed alarm with the given category, target
 * index and message.
 */
package io.bluemoon.db.dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.StarTimeDTO;

import static io.bluemoon.db.dto.PushedAlarmDTO.PushedAlarmCategory.BoardComment;
import static io.bluemoon.db.dto.PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    private DBHandler db;

    @Before
    public void setUp() {
        DBHandler.init(RuntimeEnvironment.getApplication());
        db = DBHandler.getInstance();
    }

    private void alarm(PushedAlarmDTO.PushedAlarmCategory category, long target, String message) {
        PushedAlarmDTO dto = new PushedAlarmDTO();
        dto.category = category;
        dto.targetIndex = target;
        dto.message = message;
        db.insertPushedAlarm(dto);
    }

    @Test
    public void pushedAlarmsPageNewestFirstAndMoveToReadTogether() {
        // This gives 33 unread alarms for target 7: 32 BoardComment alarms plus one
        // ScheduleRegisted.
        for (int i = 0; i < 32; i++) alarm(BoardComment, 7, "m" + i);
        alarm(ScheduleRegisted, 7, "schedule");

        ArrayList<PushedAlarmDTO> first = db.getUnReadPushedAlarmList(0);
        // Pages hold 30 rows, newest first, so the schedule alarm inserted last comes first.
        // Offset 30 returns the remaining 3.
        assertEquals(30, first.size());
        assertEquals("schedule", first.get(0).message);
        assertEquals(3, db.getUnReadPushedAlarmList(30).size());
        // The count filters on both the target index and the category name, giving 32 for target 7
        // and 0 for target 8.
        assertEquals(32, db.getUnreadPushedAlarmCount(7, BoardComment.name()));
        assertEquals(0, db.getUnreadPushedAlarmCount(8, BoardComment.name()));

        db.updatePushedAlarmToReadAll();
        assertEquals(0, db.getUnReadPushedAlarmList(0).size());
        assertEquals(0, db.getUnreadPushedAlarmCount(7, BoardComment.name()));
        // After marking all as read, offset 30 of the read list returns 3 rows, so all 33 moved
        // over, keeping their category with isRead set.
        ArrayList<PushedAlarmDTO> read = db.getReadPushedAlarmList(30);
        assertEquals(3, read.size());
        assertTrue(read.get(0).isRead);
        assertEquals(BoardComment, read.get(0).category);

        // The alarms' post muted from its menu: tapping an alarm opens it by number (none kept).
        MessageDTO post = new MessageDTO();
        post.messageID = 7;
        // The deny status is kept by message id alone, so reading back 7 gives -1 while the post
        // itself is not stored.
        db.setBoardMessageAlarmDenyStatus(post, -1);
        assertEquals(-1, db.getBoardMessageAlarmDenyStatus(7));
        assertNull(db.getBoardMessage(7));
    }

    @Test
    public void notesMoveFromUnreadToRead() {
        NoteDTO note = new NoteDTO();
        note.title = "Hello";
        db.insertNote(note);
        assertEquals("Hello", db.getUnReadNoteList(0).get(0).title);
        assertEquals(0, db.getReadNoteList(0).size());
        db.updateAllNoteRead();
        assertEquals(0, db.getUnReadNoteList(0).size());
        assertTrue(db.getReadNoteList(0).get(0).isRead);
    }

    @Test
    public void denyListFlagsAndDaysAreKeptByKey() {
        assertFalse(db.isDenyUser(5));
        // Denial is kept per user id, so 6 stays allowed.
        db.insertDenyUser(5, "Spammer");
        assertTrue(db.isDenyUser(5));
        assertFalse(db.isDenyUser(6));

        assertFalse(db.getLastUpdateForBoolean("neverShowBanner"));
        // A later insert for the same key replaces the stored boolean.
        db.insertUpdateDayForBoolean(true, "neverShowBanner");
        assertTrue(db.getLastUpdateForBoolean("neverShowBanner"));
        db.insertUpdateDayForBoolean(false, "neverShowBanner");
        assertFalse(db.getLastUpdateForBoolean("neverShowBanner"));

        assertFalse(db.isUpdatedToday("versionCheck"));
        db.insertUpdateDay("versionCheck");
        assertTrue(db.isUpdatedToday("versionCheck"));

        // A talk notice counts as new until its id is logged.
        assertTrue(db.isNewTalkNotice(3));
        db.insertTalkNoticeLog(3);
        assertFalse(db.isNewTalkNotice(3));
    }

    @Test
    public void starTimeAlarmFlagsAreLoadedBackIntoTheList() {
        // The stored alarm belongs to artist "280229" with "p1" and 11, and has the PM flag set.
        StarTimeDTO stored = new StarTimeDTO("280229", "p1", 11, "text", java.util.Calendar.getInstance());
        stored.isAlarmPM = true;
        db.replaceStarTimeAlarm(stored);

        ArrayList<StarTimeDTO> list = new ArrayList<>();
        list.add(new StarTimeDTO("280229", "p1", 11, "text", java.util.Calendar.getInstance()));
        list.add(new StarTimeDTO("280229", "p2", 12, "text", java.util.Calendar.getInstance()));
        // The list entry matching the stored alarm gets its PM flag. The "p2"/12 entry keeps the
        // default false.
        db.setStarTimeAlarmSetting("280229", list);
        assertTrue(list.get(0).isAlarmPM);
        assertFalse(list.get(0).isAlarmAM);
        assertFalse(list.get(1).isAlarmPM);
        assertEquals("280229", db.getRegisteredAlarmArtistID().get(0));
    }
}
