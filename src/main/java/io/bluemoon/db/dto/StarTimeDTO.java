/*
 * Models one star time tied to an artist tag preset, kept both as a Calendar and as a yyyyMMddHHmm
 * number. The constructors and setCalendar set the two forms together. addMin and setAM_PM later
 * shift only the Calendar, so getYyyyMMddHHmm keeps the value from construction. The getters read
 * hour, minute and AM or PM from the Calendar, and getRequestCode combines the preset and the half
 * of the day into one number.
 */
package io.bluemoon.db.dto;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StarTimeDTO implements Parcelable {
    public static final String NAME = StarTimeDTO.class.getName();
    public String artistID;
    public String artistPersonalID;
    public int tagPresetID;
    public String starTimeText;
    public int serverTimeOffset;
    public boolean isAlarmAM;
    public boolean isAlarmPM;
    private Calendar target;
    private long yyyyMMddHHmm;

    public StarTimeDTO(StarTimeDTO ori) {
        this.artistID = ori.artistID;
        this.artistPersonalID = ori.artistPersonalID;
        this.tagPresetID = ori.tagPresetID;
        this.starTimeText = ori.starTimeText;
        this.serverTimeOffset = ori.serverTimeOffset;
        this.isAlarmAM = ori.isAlarmAM;
        this.isAlarmPM = ori.isAlarmPM;
        // Copies through setCalendar, which clones, so the copy and the original can be shifted
        // independently.
        setCalendar(ori.target);
    }

    public StarTimeDTO(int tagPresetID, String starTimeText, Calendar target) {
        this.tagPresetID = tagPresetID;
        this.starTimeText = starTimeText;
        setCalendar(target);
    }

    public StarTimeDTO(String artistID, String artistPersonalID, int tagPresetID, String starTimeText, Calendar target) {
        this.artistID = artistID;
        this.artistPersonalID = artistPersonalID;
        this.tagPresetID = tagPresetID;
        this.starTimeText = starTimeText;
        setCalendar(target);
    }

    public StarTimeDTO(int tagPresetID, String starTimeText, long yyyyMmddHHmm) {
        this.tagPresetID = tagPresetID;
        this.starTimeText = starTimeText;
        this.yyyyMMddHHmm = yyyyMmddHHmm;
        // The Calendar is built by DateUtil.strToCalendar from the decimal text of the
        // yyyyMMddHHmm number.
        this.target = DateUtil.strToCalendar("" + this.yyyyMMddHHmm);
    }

    @SuppressLint("SimpleDateFormat")
    public void setCalendar(Calendar target) {
        // Cloning keeps later addMin or setAM_PM calls from changing the caller's Calendar. The
        // number is formatted from the same moment, so 15:30 gives a number whose last four digits
        // are 1530.
        this.target = (Calendar) target.clone();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        this.yyyyMMddHHmm = Long.parseLong(sdf.format(target.getTime()));
    }

    public static StarTimeDTO fromArtistDTO(ArtistDTO artistDTO) {
        // 생일의 월을 시, 일을 분으로 하는 스타타임을 만든다.
        Calendar starTime = DateUtil.strToCalendar(artistDTO.birthDay);
        // Starts from the current moment, so the date, seconds and milliseconds come from now.
        // Calendar months are zero based, hence the +1: a birthday with month index 2 and day 15
        // gives 03:15 today.
        Calendar target = Calendar.getInstance();
        target.set(Calendar.HOUR_OF_DAY, starTime.get(Calendar.MONTH) + 1);
        target.set(Calendar.MINUTE, starTime.get(Calendar.DATE));
        starTime = target;
        return new StarTimeDTO(artistDTO.artistID, artistDTO.artistPersonalID, artistDTO.tagPresetID, artistDTO.starTimeText, starTime);
    }

    /**
     * Restores target from its epoch millis in the default time zone. The reads must stay in
     * writeToParcel's order.
     */
    protected StarTimeDTO(Parcel in) {
        artistID = in.readString();
        artistPersonalID = in.readString();
        tagPresetID = in.readInt();
        starTimeText = in.readString();
        this.target = Calendar.getInstance();
        this.target.setTimeInMillis(in.readLong());
        yyyyMMddHHmm = in.readLong();
        serverTimeOffset = in.readInt();
        isAlarmAM = in.readByte() != 0;
        isAlarmPM = in.readByte() != 0;
    }

    public static final Creator<StarTimeDTO> CREATOR = new Creator<StarTimeDTO>() {
        @Override
        public StarTimeDTO createFromParcel(Parcel in) {
            return new StarTimeDTO(in);
        }

        @Override
        public StarTimeDTO[] newArray(int size) {
            return new StarTimeDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistID);
        dest.writeString(artistPersonalID);
        dest.writeInt(tagPresetID);
        dest.writeString(starTimeText);
        dest.writeLong(this.target.getTimeInMillis());
        dest.writeLong(yyyyMMddHHmm);
        dest.writeInt(serverTimeOffset);
        dest.writeByte((byte) (isAlarmAM ? 1 : 0));
        dest.writeByte((byte) (isAlarmPM ? 1 : 0));
    }

    @Override
    public String toString() {
        return "StarTimeDTO [artistID=" + artistID
                + ", artistPersonalID=" + artistPersonalID
                + ", tagPresetID=" + tagPresetID
                + ", starTimeText=" + starTimeText
                + ", target=" + target
                + ", yyyyMMddHHmm=" + yyyyMMddHHmm
                + ", serverTimeOffset=" + serverTimeOffset
                + ", isAlarmAM=" + isAlarmAM
                + ", isAlarmPM=" + isAlarmPM
                + "]";
    }

    /***
     * 내부 캘린더의 분을 반환한다.
     */
    public int getMin() {
        return this.target.get(Calendar.MINUTE);
    }


    /***
     * 내부 캘린더가 어떤 형태로 세팅되어 있더라도 표기 기반 hour를 반환한다.
     * @return ex. already 5:00PM -> @return 5 / 17:00PM -> @return 5 / 1:00AM -> @return 1
     */
    public int getHour() {
        // Calendar.HOUR runs from 0 to 11, so noon and midnight both give 0, not 12.
        return this.target.get(Calendar.HOUR);
    }

    public int getHourOfDay() {
        return this.target.get(Calendar.HOUR_OF_DAY);
    }

    public long getYyyyMMddHHmm() {
        return this.yyyyMMddHHmm;
    }

    public long getTimeInMillis() {
        return this.target.getTimeInMillis();
    }

    public boolean isAM() {
        return this.target.get(Calendar.AM_PM) == Calendar.AM;
    }

    /**
     * Negative values move backwards, and Calendar rolls over day boundaries; adding 45 to 23:30
     * gives 00:15 of the next day.
     */
    public void addMin(int min) {
        this.target.add(Calendar.MINUTE, min);
    }

    /**
     * ex. Calendar.AM / Calendar.PM
     *
     * @param AM_PM
     */
    public void setAM_PM(int AM_PM) {
        // Does nothing when the half of the day already matches. Otherwise it moves the time by 12
        // hours, so 03:15 AM asked for PM becomes 15:15 on the same day.
        if (this.target.get(Calendar.AM_PM) != AM_PM) {
            if (isAM())
                this.target.add(Calendar.HOUR_OF_DAY, 12);
            else
                this.target.add(Calendar.HOUR_OF_DAY, -12);
        }
    }


    /**
     * True once target is earlier than one minute ago, so a star time still counts as current for
     * a minute. With target 10:00:00, now at 10:00:30 gives false and now at 10:01:01 gives true.
     */
    public boolean isEndStarTime() {
        Calendar compare = Calendar.getInstance();
        compare.add(Calendar.MINUTE, -1);
        return this.target.before(compare);
    }

    /**
     * Gives each preset two codes, even for AM and odd for PM; tagPresetID 7 yields 14 for AM or
     * 15 for PM, so presets and halves never share a code.
     */
    public int getRequestCode() {
        return (isAM()) ? (tagPresetID * 2 + 0) : (tagPresetID * 2 + 1);
    }
}
