/*
 * Keeps the app's local SQLite store behind one shared helper: init builds it for the application
 * context, and getInstance hands it out but throws until init has run. onCreate creates all
 * thirteen tables the first time the database file is made. The data methods then each run their
 * own query or write through getReadableDatabase or getWritableDatabase. Keyed rows are
 * overwritten either by update-then-insert (which keeps the columns not written) or by
 * insertWithOnConflict with REPLACE. The news lists are paged NEWS_PAGE rows at a time, newest
 * first.
 */
package io.bluemoon.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.db.dto.YoutubeVideoDTO;

/**
 * The app's local store (SQLite): update days and flags, denied users, star-time alarms and the
 * star's members, lock-screen lines, news (pushed alarms and notes, read or unread), posts kept
 * for their alarms, the voice archive, favourite videos, rejected timeline ads and the talk
 * notices already shown. init(Context) runs at the application's start.
 */
public class DBHandler extends SQLiteOpenHelper {
    /**
     * File name and schema version handed to SQLiteOpenHelper; onCreate runs only when this file
     * does not exist yet, and an existing file with a lower version is passed to onUpgrade.
     */
    private static final String DB_NAME = "fandom.db";
    private static final int DB_VERSION = 1;
    /** Rows per page of the news lists. */
    private static final int NEWS_PAGE = 30;

    /**
     * The one shared helper; init replaces it when it is called with a different application
     * context.
     */
    private static DBHandler instance;
    /**
     * Application context the helper was opened with; init compares it by identity to decide
     * whether to build a new helper.
     */
    private final Context context;

    private DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** Opens the store for the application (a new application, as in tests, gets its own). */
    public static synchronized void init(Context context) {
        // The application context is used instead of the given one, so the helper never holds on
        // to an activity.
        Context app = context.getApplicationContext();
        // The same application context keeps the existing helper and its open connection; a
        // different context (as a new application in tests gets) builds a new helper for it.
        if (instance == null || instance.context != app) instance = new DBHandler(app);
    }

    public static DBHandler getInstance() {
        // A call before init fails here with a clear message instead of surfacing later as a null
        // dereference.
        if (instance == null) throw new IllegalStateException("DBHandler.init was not called");
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // category is the key for both day stamps and boolean flags; flag defaults to 0, so a row
        // made by insertUpdateDay reads as false in getLastUpdateForBoolean.
        db.execSQL("CREATE TABLE update_day (category TEXT PRIMARY KEY, day TEXT, flag INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE deny_user (userID INTEGER PRIMARY KEY, userName TEXT)");
        // insertLastLoginedEmail always writes id 1, so this table keeps a single row that each
        // call replaces.
        db.execSQL("CREATE TABLE last_email (id INTEGER PRIMARY KEY, email TEXT)");
        // Composite key: one alarm setting per member (tagPresetID) of an artist, and REPLACE on
        // the pair overwrites that member's earlier flags.
        db.execSQL("CREATE TABLE star_time_alarm (artistID TEXT, tagPresetID INTEGER, isAlarmAM INTEGER, isAlarmPM INTEGER,"
                + " PRIMARY KEY (artistID, tagPresetID))");
        db.execSQL("CREATE TABLE artist (artistID TEXT, tagPresetID INTEGER, artistPersonalID TEXT, name TEXT, groupName TEXT,"
                + " birthDay TEXT, starTimeText TEXT, imageLink TEXT, PRIMARY KEY (artistID, tagPresetID))");
        db.execSQL("CREATE TABLE ls_star_comment (starCommentID INTEGER PRIMARY KEY, start INTEGER, endHour INTEGER,"
                + " dayOfWeek INTEGER, target INTEGER, comment TEXT, languageCode TEXT)");
        // AUTOINCREMENT ids grow with each insert, so ordering by alarmID DESC lists the newest
        // alarms first; isRead splits the read and unread lists.
        db.execSQL("CREATE TABLE pushed_alarm (alarmID INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, targetIndex INTEGER,"
                + " artistID TEXT, artistName TEXT, userName TEXT, userImgUrl TEXT, message TEXT, registerTime TEXT, isRead INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE note (noteID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, registerTime TEXT,"
                + " isRead INTEGER DEFAULT 0)");
        // A mute status can be stored before any json is, which leaves json null; getBoardMessage
        // skips such rows.
        db.execSQL("CREATE TABLE board_message (messageID INTEGER PRIMARY KEY, json TEXT, alarmDenyStatus INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE voice_archive (voiceCollectionID INTEGER PRIMARY KEY, artistID TEXT, artistName TEXT,"
                + " imageLink TEXT, audioLink TEXT, content TEXT, userName TEXT, tagPresetID INTEGER, ePending INTEGER)");
        // savedAt holds the insert time in milliseconds and gives getFavorityYoutube its order.
        db.execSQL("CREATE TABLE favorite_youtube (youtubeLink TEXT PRIMARY KEY, titleName TEXT, published TEXT,"
                + " playTime TEXT, savedAt INTEGER)");
        db.execSQL("CREATE TABLE reject_ad (adCode TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE talk_notice_log (talkID INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Today's day in the device's default time zone; Locale.US keeps the digits ASCII, so the
     * string comparison in isUpdatedToday works whatever the device locale is.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * True when the query yields at least one row; try-with-resources closes the cursor before the
     * value is returned.
     */
    private boolean exists(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst();
        }
    }

    /**
     * Reads the first column of the first row as an int, or 0 when there is no row; it serves both
     * the COUNT and the MAX queries.
     */
    private int count(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // ---- update days and flags

    /** Records that the category was updated today. */
    public void insertUpdateDay(String category) {
        // With empty values only the day is written, so an existing row keeps its flag and a new
        // row takes the default 0.
        putUpdateDay(category, new ContentValues());
    }

    /** Stores today's day, with the given values, in the category's row. */
    private void putUpdateDay(String category, ContentValues v) {
        v.put("day", today());
        // Update first, and insert only when no row matched. For example, the first call for "x"
        // inserts ("x", today, flag default 0); later calls only change day, and flag when it is
        // given.
        if (getWritableDatabase().update("update_day", v, "category = ?", new String[]{category}) == 0) {
            v.put("category", category);
            getWritableDatabase().insert("update_day", null, v);
        }
    }

    /** The day (yyyy-MM-dd) the category was last updated, or null. */
    public String getUpdateDay(String category) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT day FROM update_day WHERE category = ?", new String[]{category})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public boolean isUpdatedToday(String category) {
        // Plain string comparison: a category never updated gives null, which never equals today.
        return today().equals(getUpdateDay(category));
    }

    public void insertUpdateDayForBoolean(boolean flag, String key) {
        ContentValues v = new ContentValues();
        v.put("flag", flag ? 1 : 0);
        // The flag shares the row with the day, so storing a flag also stamps today as the key's
        // update day.
        putUpdateDay(key, v);
    }

    /** The flag last stored under the key; false when none was. */
    public boolean getLastUpdateForBoolean(String key) {
        // Matches only a row whose flag is 1, so a missing key and a stored false both give false.
        return exists("SELECT 1 FROM update_day WHERE category = ? AND flag = 1", key);
    }

    // ---- users

    public void insertDenyUser(long userID, String userName) {
        ContentValues v = new ContentValues();
        v.put("userID", userID);
        v.put("userName", userName);
        // REPLACE on userID: denying the same user again only updates the stored name.
        getWritableDatabase().insertWithOnConflict("deny_user", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isDenyUser(long userID) {
        return exists("SELECT 1 FROM deny_user WHERE userID = ?", String.valueOf(userID));
    }

    public void insertLastLoginedEmail(String email) {
        ContentValues v = new ContentValues();
        v.put("id", 1);
        v.put("email", email);
        getWritableDatabase().insertWithOnConflict("last_email", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- star time and the star's members

    public ArrayList<String> getRegisteredAlarmArtistID() {
        ArrayList<String> ids = new ArrayList<>();
        // DISTINCT because an artist has one row per member; the artist is listed when any member
        // has the AM or the PM alarm on.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT DISTINCT artistID FROM star_time_alarm WHERE isAlarmAM = 1 OR isAlarmPM = 1", null)) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        return ids;
    }

    public void replaceStarTimeAlarm(StarTimeDTO dto) {
        ContentValues v = new ContentValues();
        v.put("artistID", dto.artistID);
        v.put("tagPresetID", dto.tagPresetID);
        v.put("isAlarmAM", dto.isAlarmAM ? 1 : 0);
        v.put("isAlarmPM", dto.isAlarmPM ? 1 : 0);
        getWritableDatabase().insertWithOnConflict("star_time_alarm", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Loads the stored AM/PM alarm flags of the artist's members into the list's DTOs. */
    public void setStarTimeAlarmSetting(String artistID, ArrayList<StarTimeDTO> list) {
        // One query per DTO; a member with no stored row keeps whatever flags the DTO already had.
        for (StarTimeDTO dto : list) {
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT isAlarmAM, isAlarmPM FROM star_time_alarm WHERE artistID = ? AND tagPresetID = ?",
                    new String[]{artistID, String.valueOf(dto.tagPresetID)})) {
                if (c.moveToFirst()) {
                    dto.isAlarmAM = c.getInt(0) == 1;
                    dto.isAlarmPM = c.getInt(1) == 1;
                }
            }
        }
    }

    public ArrayList<ArtistDTO> getArtistList(String artistID) {
        ArrayList<ArtistDTO> list = new ArrayList<>();
        // Members come back sorted by name, and each DTO gets its artistID from the argument
        // rather than from the row.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT tagPresetID, artistPersonalID, name, groupName, birthDay,"
                + " starTimeText, imageLink FROM artist WHERE artistID = ? ORDER BY name", new String[]{artistID})) {
            while (c.moveToNext()) {
                ArtistDTO dto = new ArtistDTO();
                dto.artistID = artistID;
                dto.tagPresetID = c.getInt(0);
                dto.artistPersonalID = c.getString(1);
                dto.name = c.getString(2);
                dto.groupName = c.getString(3);
                dto.birthDay = c.getString(4);
                dto.starTimeText = c.getString(5);
                dto.imageLink = c.getString(6);
                list.add(dto);
            }
        }
        return list;
    }

    public int getArtistCount(String artistID) {
        return count("SELECT COUNT(*) FROM artist WHERE artistID = ?", artistID);
    }

    /** Stores the star's members as the server lists them, in place of those stored before. */
    public void setArtistList(String artistID, ArrayList<ArtistDTO> list) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete then insert, so members the server no longer lists disappear from the store.
        db.delete("artist", "artistID = ?", new String[]{artistID});
        for (ArtistDTO dto : list) {
            ContentValues v = new ContentValues();
            v.put("artistID", artistID);
            v.put("tagPresetID", dto.tagPresetID);
            v.put("artistPersonalID", dto.artistPersonalID);
            v.put("name", dto.name);
            v.put("groupName", dto.groupName);
            v.put("birthDay", dto.birthDay);
            v.put("starTimeText", dto.starTimeText);
            v.put("imageLink", dto.imageLink);
            // REPLACE lets a list that repeats a tagPresetID keep the last of those entries
            // instead of failing the insert.
            db.insertWithOnConflict("artist", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // ---- lock screen

    /** Stores the star's lock-screen lines (a line already stored is replaced). */
    public void setLsStarCommentList(ArrayList<LsStarCommentDTO> list) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction: all lines are committed together, or none are if an exception escapes
        // before setTransactionSuccessful.
        db.beginTransaction();
        try {
            for (LsStarCommentDTO dto : list) {
                ContentValues v = new ContentValues();
                v.put("starCommentID", dto.starCommentID);
                v.put("start", dto.start);
                // The DTO's end field is stored in the endHour column.
                v.put("endHour", dto.end);
                v.put("dayOfWeek", dto.dayOfWeek);
                v.put("target", dto.target);
                v.put("comment", dto.comment);
                v.put("languageCode", dto.languageCode);
                db.insertWithOnConflict("ls_star_comment", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The newest stored lock-screen line's id, 0 when none is stored. */
    public long getLastStarCommentID() {
        // IFNULL turns MAX over an empty table into 0.
        return count("SELECT IFNULL(MAX(starCommentID), 0) FROM ls_star_comment");
    }

    // ---- news: pushed alarms and notes

    public void insertPushedAlarm(PushedAlarmDTO dto) {
        ContentValues v = new ContentValues();
        // The enum is stored by its name and read back with valueOf, so renaming a constant breaks
        // the reading of rows stored earlier.
        v.put("category", dto.category.name());
        v.put("targetIndex", dto.targetIndex);
        v.put("artistID", dto.artistID);
        v.put("artistName", dto.artistName);
        v.put("userName", dto.userName);
        v.put("userImgUrl", dto.userImgUrl);
        v.put("message", dto.message);
        v.put("registerTime", dto.registerTime);
        v.put("isRead", dto.isRead ? 1 : 0);
        // The generated id is written back into the DTO; SQLiteDatabase.insert returns -1 when the
        // row could not be inserted.
        dto.alarmID = getWritableDatabase().insert("pushed_alarm", null, v);
    }

    public ArrayList<PushedAlarmDTO> getUnReadPushedAlarmList(int startPos) {
        return getPushedAlarmList(0, startPos);
    }

    public ArrayList<PushedAlarmDTO> getReadPushedAlarmList(int startPos) {
        return getPushedAlarmList(1, startPos);
    }

    private ArrayList<PushedAlarmDTO> getPushedAlarmList(int isRead, int startPos) {
        ArrayList<PushedAlarmDTO> list = new ArrayList<>();
        // Returns one page of NEWS_PAGE rows, newest first. startPos is an offset in rows: 0 gives
        // rows 1 to 30, and 30 gives rows 31 to 60.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT alarmID, category, targetIndex, artistID, artistName, userName,"
                        + " userImgUrl, message, registerTime FROM pushed_alarm WHERE isRead = ? ORDER BY alarmID DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(isRead), String.valueOf(NEWS_PAGE), String.valueOf(startPos)})) {
            while (c.moveToNext()) {
                PushedAlarmDTO dto = new PushedAlarmDTO();
                dto.alarmID = c.getLong(0);
                dto.category = PushedAlarmDTO.PushedAlarmCategory.valueOf(c.getString(1));
                dto.targetIndex = c.getLong(2);
                dto.artistID = c.getString(3);
                dto.artistName = c.getString(4);
                dto.userName = c.getString(5);
                dto.userImgUrl = c.getString(6);
                dto.message = c.getString(7);
                dto.registerTime = c.getString(8);
                // isRead is not selected from the row; it is filled in from the filter value.
                dto.isRead = isRead == 1;
                list.add(dto);
            }
        }
        return list;
    }

    /** Unread alarms of the category about the same target. */
    public int getUnreadPushedAlarmCount(long targetIndex, String category) {
        return count("SELECT COUNT(*) FROM pushed_alarm WHERE isRead = 0 AND targetIndex = ? AND category = ?",
                String.valueOf(targetIndex), category);
    }

    /** Marks read the alarms of the category about the target (an opened alarm row). */
    public void updatePushedAlarmToRead(long targetIndex, String category) {
        ContentValues v = new ContentValues();
        v.put("isRead", 1);
        // Marks every alarm with that target and category, whether it was read before or not.
        getWritableDatabase().update("pushed_alarm", v, "targetIndex = ? AND category = ?",
                new String[]{String.valueOf(targetIndex), category});
    }

    public void updatePushedAlarmToReadAll() {
        ContentValues v = new ContentValues();
        v.put("isRead", 1);
        // Only rows still unread are touched; the result is the same as updating every row.
        getWritableDatabase().update("pushed_alarm", v, "isRead = 0", null);
    }

    public void insertNote(NoteDTO dto) {
        ContentValues v = new ContentValues();
        v.put("title", dto.title);
        v.put("message", dto.message);
        v.put("registerTime", dto.registerTime);
        v.put("isRead", dto.isRead ? 1 : 0);
        dto.noteID = getWritableDatabase().insert("note", null, v);
    }

    public ArrayList<NoteDTO> getUnReadNoteList(int startPos) {
        return getNoteList(0, startPos);
    }

    public ArrayList<NoteDTO> getReadNoteList(int startPos) {
        return getNoteList(1, startPos);
    }

    private ArrayList<NoteDTO> getNoteList(int isRead, int startPos) {
        ArrayList<NoteDTO> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT noteID, title, message, registerTime FROM note"
                        + " WHERE isRead = ? ORDER BY noteID DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(isRead), String.valueOf(NEWS_PAGE), String.valueOf(startPos)})) {
            while (c.moveToNext()) {
                NoteDTO dto = new NoteDTO();
                dto.noteID = c.getLong(0);
                dto.title = c.getString(1);
                dto.message = c.getString(2);
                dto.registerTime = c.getString(3);
                dto.isRead = isRead == 1;
                list.add(dto);
            }
        }
        return list;
    }

    public void updateAllNoteRead() {
        ContentValues v = new ContentValues();
        v.put("isRead", 1);
        getWritableDatabase().update("note", v, "isRead = 0", null);
    }

    /** The post an alarm points at, as kept with the alarm; null when none is kept. */
    public MessageDTO getBoardMessage(long messageID) {
        // The json IS NOT NULL condition skips rows that exist only to hold a mute status.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM board_message WHERE messageID = ? AND json IS NOT NULL",
                new String[]{String.valueOf(messageID)})) {
            return c.moveToFirst() ? MessageDTO.parse(new JSONObject(c.getString(0))) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** Keeps a post an alarm points at, as the server sent it (its mute status stays). */
    public void insertBoardMessage(long messageID, String json) {
        ContentValues v = new ContentValues();
        v.put("json", json);
        // Update-then-insert keeps the row's alarmDenyStatus; a REPLACE would delete the row and
        // reset that column to its default 0.
        if (getWritableDatabase().update("board_message", v, "messageID = ?", new String[]{String.valueOf(messageID)}) == 0) {
            v.put("messageID", messageID);
            getWritableDatabase().insert("board_message", null, v);
        }
    }

    /** Mutes (-1) or unmutes (0) the comment alarms of a post; the post menu sets it. */
    public void setBoardMessageAlarmDenyStatus(MessageDTO dto, int status) {
        ContentValues v = new ContentValues();
        v.put("alarmDenyStatus", status);
        // The same pattern from the other side: a post's stored json survives a change of its mute
        // status.
        if (getWritableDatabase().update("board_message", v, "messageID = ?", new String[]{String.valueOf(dto.messageID)}) == 0) {
            v.put("messageID", dto.messageID);
            getWritableDatabase().insert("board_message", null, v);
        }
    }

    /** -1 when the post's alarms are muted, else 0. */
    public int getBoardMessageAlarmDenyStatus(long messageID) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT alarmDenyStatus FROM board_message WHERE messageID = ?",
                new String[]{String.valueOf(messageID)})) {
            // A post with no row reads as 0, which means not muted.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // ---- voice archive, favourite videos

    public ArrayList<VoiceCollectionDTO> getVoiceCollectionMyArchive() {
        ArrayList<VoiceCollectionDTO> list = new ArrayList<>();
        // voiceCollectionID is declared INTEGER PRIMARY KEY and so is the rowid itself; the list
        // comes out in descending id order, not in the order the clips were kept.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT voiceCollectionID, artistID, artistName, imageLink, audioLink,"
                + " content, userName, tagPresetID, ePending FROM voice_archive ORDER BY rowid DESC", null)) {
            while (c.moveToNext()) {
                VoiceCollectionDTO dto = new VoiceCollectionDTO();
                dto.voiceCollectionID = c.getInt(0);
                dto.artistID = c.getString(1);
                dto.artistName = c.getString(2);
                dto.imageLink = c.getString(3);
                dto.audioLink = c.getString(4);
                dto.content = c.getString(5);
                dto.userName = c.getString(6);
                dto.tagPresetID = c.getInt(7);
                dto.ePending = c.getInt(8);
                // Name and content are joined with a space for searching; for example, artistName
                // "A" and content "hi" give "A hi".
                dto.searchString = dto.artistName + " " + dto.content;
                list.add(dto);
            }
        }
        return list;
    }

    public void deleteVoiceCollection(VoiceCollectionDTO dto) {
        getWritableDatabase().delete("voice_archive", "voiceCollectionID = ?", new String[]{String.valueOf(dto.voiceCollectionID)});
    }

    /** Keeps a downloaded clip in the archive (a clip already kept is replaced). */
    public void insertVoiceCollection(VoiceCollectionDTO dto) {
        ContentValues v = new ContentValues();
        v.put("voiceCollectionID", dto.voiceCollectionID);
        v.put("artistID", dto.artistID);
        v.put("artistName", dto.artistName);
        v.put("imageLink", dto.imageLink);
        v.put("audioLink", dto.audioLink);
        v.put("content", dto.content);
        v.put("userName", dto.userName);
        v.put("tagPresetID", dto.tagPresetID);
        v.put("ePending", dto.ePending);
        getWritableDatabase().insertWithOnConflict("voice_archive", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isFavorityYoutube(String youtubeLink) {
        return exists("SELECT 1 FROM favorite_youtube WHERE youtubeLink = ?", youtubeLink);
    }

    public void insertFavorityYoutube(YoutubeVideoDTO dto) {
        ContentValues v = new ContentValues();
        v.put("youtubeLink", dto.youtubeLink);
        v.put("titleName", dto.titleName);
        v.put("published", dto.published);
        v.put("playTime", dto.playTime);
        // savedAt is set on every insert, so saving a favourite again moves it to the end of
        // getFavorityYoutube's list.
        v.put("savedAt", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("favorite_youtube", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavorityYoutube(String youtubeLink) {
        getWritableDatabase().delete("favorite_youtube", "youtubeLink = ?", new String[]{youtubeLink});
    }

    /** Adds the favourite videos to the list, most recently saved last. */
    public void getFavorityYoutube(ArrayList<YoutubeVideoDTO> list) {
        // Rows are appended to the caller's list, which is not cleared first.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT youtubeLink, titleName, published, playTime FROM favorite_youtube ORDER BY savedAt", null)) {
            while (c.moveToNext()) {
                YoutubeVideoDTO dto = new YoutubeVideoDTO();
                dto.youtubeLink = c.getString(0);
                dto.titleName = c.getString(1);
                dto.published = c.getString(2);
                dto.playTime = c.getString(3);
                list.add(dto);
            }
        }
    }

    // ---- timeline

    public boolean isRejectTimelineAd(String adCode) {
        return exists("SELECT 1 FROM reject_ad WHERE adCode = ?", String.valueOf(adCode));
    }

    /** A talk notice not shown before. */
    public boolean isNewTalkNotice(long talkID) {
        // True when no log row exists; after insertTalkNoticeLog records the talk, this check
        // gives false.
        return !exists("SELECT 1 FROM talk_notice_log WHERE talkID = ?", String.valueOf(talkID));
    }

    public void insertTalkNoticeLog(long talkID) {
        ContentValues v = new ContentValues();
        v.put("talkID", talkID);
        // IGNORE makes logging a talk that is already logged a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict("talk_notice_log", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
