package io.bluemoon.db.dto;

/**
 * What posts and comments share: the author, the artist board and the time of writing.
 */
public class MessageBaseDTO extends ContentBaseDTO {
    public long userID;
    public String userName;
    public String userImg;
    public String artistID;
    public String registTime;
}
