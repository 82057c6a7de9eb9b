package io.bluemoon.db.dto;

/**
 * A fandom app as listed by the server (ParseHelper.getFandomList). daily and weekly hold visit,
 * message, share and like counts in that order.
 */
public class FandomInfoDTO extends FandomInfoBaseDTO {
    public String searchKeyword;
    public String imageLink;
    public StoreLink storeLink;
    public String debutInfo;
    public String teamInfo;
    public String languageCode;
    public boolean isGroup;
    public String registrationDate;
    public int popularityRating;
    public String introduceApp;
    public int tagPresetID;
    public int[] daily = new int[4];
    public int[] weekly = new int[4];
}
