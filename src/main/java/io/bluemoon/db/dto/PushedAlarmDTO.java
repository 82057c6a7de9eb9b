package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

/**
 * A push notification kept in the news list. targetIndex is the post (BoardComment) or the
 * schedule page (ScheduleRegisted) it points at.
 */
public class PushedAlarmDTO implements IViewType {
    public long alarmID;
    public PushedAlarmCategory category;
    public long targetIndex;
    public String artistID;
    public String artistName;
    public String userName;
    public String userImgUrl;
    public String message;
    public String registerTime;
    public boolean isRead;
    public boolean isDeleteCheck;

    public enum PushedAlarmCategory {
        BoardComment, ScheduleRegisted
    }

    @Override
    public int getViewType() {
        return 31;
    }
}
