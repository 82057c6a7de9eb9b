/*
 * A full-screen banner built from server JSON by parse; data must not be null, and absent keys
 * give 0 for the id and empty strings elsewhere.
 */
package io.bluemoon.db.dto;

import org.json.JSONObject;

/**
 * A full-screen banner shown between start and end.
 */
public class InterstitialBannerDTO {
    public int bannerID;
    public String bannerImgUrl;
    public String start;
    public String end;

    public static InterstitialBannerDTO parse(JSONObject data) {
        InterstitialBannerDTO dto = new InterstitialBannerDTO();
        dto.bannerID = data.optInt("bannerID");
        dto.bannerImgUrl = data.optString("bannerImgUrl");
        dto.start = data.optString("start");
        dto.end = data.optString("end");
        return dto;
    }
}
