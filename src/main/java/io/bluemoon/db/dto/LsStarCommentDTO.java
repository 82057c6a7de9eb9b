package io.bluemoon.db.dto;

/**
 * A line the star "says" on the lock screen: shown from start to end (hours) on dayOfWeek to
 * target.
 */
public class LsStarCommentDTO {
    public long starCommentID;
    public int start;
    public int end;
    public int dayOfWeek;
    public int target;
    public String comment = "";
    public String languageCode = "";
}
