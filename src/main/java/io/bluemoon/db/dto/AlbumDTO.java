/*
 * Plain record of an album's IDs, name, artist, release date, title song and image link.
 */
package io.bluemoon.db.dto;

public class AlbumDTO {
    public String artistID;
    public String albumID;
    public String albumType;
    public String albumName;
    public String albumArtist;
    public String albumReleaseDate;
    public String albumTitleSong;
    public String imageLink;
}
