package io.bluemoon.db.dto;

/**
 * A member of the star's group. birthDay gives the star-time alarm.
 */
public class ArtistDTO {
    public String name;
    public String keyword_ko;
    public int tagPresetID;
    public String artistID;
    public String artistPersonalID;
    public String activityInfo;
    public String groupName;
    public String birthDay;
    public String starTimeText;
    public String bodyInfo;
    public String debutInfo;
    public String imageLink;
    public String languageCode;
}
