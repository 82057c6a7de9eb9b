/*
 * One revision of a schedule page's history, with its users, status and editability.
 */
package io.bluemoon.db.dto;

/**
 * One revision in a schedule page's history.
 */
public class ScheduleHistoryDTO {
    public String artistName;
    public int artistID;
    public int textIndex;
    public int pageIndex;
    public int revisionIndex;
    public String title;
    /**
     * Uses ScheduleDTO's category enum, so a revision has the same label, icons and colour as a
     * page.
     */
    public ScheduleDTO.ScheduleCategory category;
    public HistoryStatus historyStatus;
    public String languageCode;
    public String insertTime;
    public String imgUrl;
    public String reportUserName;
    public String managerUserName;
    public int reportUserIndex;
    public int managerUserIndex;
    public boolean isEditable;

    public enum HistoryStatus {
        Insert, Update, Delete
    }
}
