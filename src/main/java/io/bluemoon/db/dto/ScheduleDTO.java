/*
 * A star's schedule page: parse reads it from server JSON, the Parcelable code carries it between
 * components, and toShareString and toTimePlaceString turn it into text. Absent or JSON-null
 * strings stay null rather than becoming text, which is why the formatting methods check each
 * string for null. The category is an enum pairing each kind with a label, two icons and a text
 * colour; it is parceled by ordinal, with -1 standing for none.
 */
package io.bluemoon.db.dto;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

/**
 * A schedule page of the star. startTime and endTime are "yyyyMMddHHmm".
 */
public class ScheduleDTO implements Parcelable {
    public static final String CLASS_NAME = ScheduleDTO.class.getName();
    public String artistID;
    public int pageIndex;
    public String title;
    public String description;
    public String place;
    public String attendMems;
    public String startTime;
    public String endTime;
    public ScheduleCategory category;

    /**
     * Each category holds a label string resource, a white and a coloured icon drawable, and an
     * ARGB text colour; Etc uses the platform's gray.
     */
    public enum ScheduleCategory {
        Broadcast(R.string.scheduleBroadcast, R.drawable.icon_schedule_broadcast_white, R.drawable.icon_schedule_broadcast, 0xFF3F7FBF),
        Concert(R.string.scheduleConcert, R.drawable.icon_schedule_concert_white, R.drawable.icon_schedule_concert, 0xFFBF3F7F),
        Event(R.string.scheduleEvent, R.drawable.icon_schedule_event_white, R.drawable.icon_schedule_event, 0xFF3FA060),
        Release(R.string.scheduleRelease, R.drawable.icon_schedule_release_white, R.drawable.icon_schedule_release, 0xFFB07020),
        Birthday(R.string.scheduleBirthday, R.drawable.icon_schedule_birthday_white, R.drawable.icon_schedule_birthday, 0xFFC04040),
        Etc(R.string.scheduleEtc, R.drawable.icon_schedule_etc_white, R.drawable.icon_schedule_etc, Color.GRAY);

        private final int stringId;
        private final int whiteIconId;
        private final int colorIconId;
        private final int textColorCode;

        ScheduleCategory(int stringId, int whiteIconId, int colorIconId, int textColorCode) {
            this.stringId = stringId;
            this.whiteIconId = whiteIconId;
            this.colorIconId = colorIconId;
            this.textColorCode = textColorCode;
        }

        public int getStringId() { return stringId; }
        public int getWhiteIconId() { return whiteIconId; }
        public int getColorIconId() { return colorIconId; }
        public int getTextColorCode() { return textColorCode; }
    }

    public ScheduleDTO() {
    }

    /** Missing strings stay null; an unknown category leaves category null. */
    public static ScheduleDTO parse(JSONObject data) {
        ScheduleDTO dto = new ScheduleDTO();
        dto.artistID = optString(data, "artistID");
        dto.pageIndex = data.optInt("pageIndex");
        dto.title = optString(data, "title");
        dto.description = optString(data, "description");
        dto.place = optString(data, "place");
        dto.attendMems = optString(data, "attendMems");
        dto.startTime = optString(data, "startTime");
        dto.endTime = optString(data, "endTime");
        String category = optString(data, "category");
        // valueOf matches the constant name exactly, so "Concert" gives Concert while "concert" or
        // an unknown name throws and is caught, leaving category null; a null string skips the
        // lookup, since valueOf(null) would throw NullPointerException instead.
        if (category != null) {
            try {
                dto.category = ScheduleCategory.valueOf(category);
            } catch (IllegalArgumentException e) {
                dto.category = null;
            }
        }
        return dto;
    }

    private static String optString(JSONObject data, String key) {
        // isNull is true for both an absent key and a JSON null, so neither turns into text; any
        // other value comes back as its string form.
        return data.isNull(key) ? null : data.optString(key, null);
    }

    /** "yyyyMMddHHmm" as "yyyy.MM.dd HH:mm"; other text is returned as it is. */
    private static String formatTime(String t) {
        // Slices fixed positions, so "123456789012" gives "1234.56.78 90:12"; null or any length
        // other than 12, such as an 8-digit value, passes through unchanged.
        if (t == null || t.length() != 12) return t;
        return t.substring(0, 4) + "." + t.substring(4, 6) + "." + t.substring(6, 8) + " "
                + t.substring(8, 10) + ":" + t.substring(10, 12);
    }

    /** "start ~ end", then the place on its own line when there is one. */
    public String toTimePlaceString(Context context) {
        StringBuilder sb = new StringBuilder();
        if (startTime != null) {
            sb.append(formatTime(startTime));
            // The end is added only when present and different from the start, so a schedule whose
            // start and end match shows a single time.
            if (endTime != null && !endTime.equals(startTime)) sb.append(" ~ ").append(formatTime(endTime));
        }
        // The place is added even without a start time; the newline goes in only when a time is
        // already there, so the text never begins with a line break.
        if (place != null && place.length() > 0) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(place);
        }
        return sb.toString();
    }

    /** Category and title, then time and place, then the description. */
    public String toShareString(Context context) {
        StringBuilder sb = new StringBuilder();
        // Without a category the title opens the text directly, with no empty brackets.
        if (category != null) sb.append('[').append(context.getString(category.getStringId())).append("] ");
        sb.append(title == null ? "" : title);
        String timePlace = toTimePlaceString(context);
        // Each later part adds its own leading newline only when it has text, so no blank lines
        // appear.
        if (timePlace.length() > 0) sb.append('\n').append(timePlace);
        if (description != null && description.length() > 0) sb.append('\n').append(description);
        return sb.toString();
    }

    protected ScheduleDTO(Parcel in) {
        artistID = in.readString();
        pageIndex = in.readInt();
        title = in.readString();
        description = in.readString();
        place = in.readString();
        attendMems = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        int c = in.readInt();
        // -1 stands for no category; any other number is an index into values(), matching
        // ordinal() in writeToParcel.
        category = c < 0 ? null : ScheduleCategory.values()[c];
    }

    public static final Creator<ScheduleDTO> CREATOR = new Creator<ScheduleDTO>() {
        @Override
        public ScheduleDTO createFromParcel(Parcel in) {
            return new ScheduleDTO(in);
        }

        @Override
        public ScheduleDTO[] newArray(int size) {
            return new ScheduleDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly.
        dest.writeString(artistID);
        dest.writeInt(pageIndex);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(place);
        dest.writeString(attendMems);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(category == null ? -1 : category.ordinal());
    }
}
