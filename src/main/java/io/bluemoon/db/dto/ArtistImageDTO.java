package io.bluemoon.db.dto;

import org.json.JSONObject;

/**
 * A photo of the star.
 */
public class ArtistImageDTO {
    public int imageIndex;
    public String imageLink;
    public int tagPresetID;
    public long userID;
    public int width;
    public int height;

    public static ArtistImageDTO parse(JSONObject data) {
        ArtistImageDTO dto = new ArtistImageDTO();
        dto.imageIndex = data.optInt("imageIndex");
        dto.imageLink = data.optString("imageLink");
        dto.tagPresetID = data.optInt("tagPresetID");
        dto.userID = data.optLong("userID");
        dto.width = data.optInt("width");
        dto.height = data.optInt("height");
        return dto;
    }
}
