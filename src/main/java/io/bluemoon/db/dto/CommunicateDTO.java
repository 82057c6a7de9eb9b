/*
 * Plain record of one message: its artist, sender, content, send time, status and country code.
 */
package io.bluemoon.db.dto;

public class CommunicateDTO {
    public long communicateID;
    public String artistID;
    public int senderDBID;
    public String senderName;
    public String senderImgUrl;
    public String content;
    public String sendTime;
    public int status;
    public String countryCode;
}
