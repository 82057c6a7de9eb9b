/*
 * Plain record of one song in an album, keyed by albumID and songID.
 */
package io.bluemoon.db.dto;

public class AlbumSongDTO {
    public String albumID;
    public String songID;
    public String songName;
    public String singerName;
    public String youtubeLink;
    public String gasa;
    /**
     * Starts as DEFAULT, the only YoutubeType.
     */
    public YoutubeType youtubeType = YoutubeType.DEFAULT;

    /** What kind of video youtubeLink is. */
    public enum YoutubeType {
        DEFAULT
    }
}
