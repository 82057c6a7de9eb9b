/*
 * One artist photo, read from JSON by parse.
 */
package io.bluemoon.db.dto;

import org.json.JSONObject;

/**
 * A photo of the star.
 */
public class ArtistImageDTO {
    public int imageIndex;
    public String imageLink;

    public static ArtistImageDTO parse(JSONObject data) {
        ArtistImageDTO dto = new ArtistImageDTO();
        // Missing keys give 0 and "" rather than an exception.
        dto.imageIndex = data.optInt("imageIndex");
        dto.imageLink = data.optString("imageLink");
        return dto;
    }
}
