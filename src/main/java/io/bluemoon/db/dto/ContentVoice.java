/*
 * Content piece for a voice clip; toJSONObject writes it through JSonMessageUtil.toVoiceJson, and
 * fromJson rebuilds it from named keys.
 */
package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

public class ContentVoice extends Content {
    public String url;
    public String artistName;
    public String artistImage;
    public String voiceContent;
    public String voiceUploader;
    public int voiceTagPresetID;
    public int voiceIndex;

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toVoiceJson(this);
    }

    public static ContentVoice fromJson(JSONObject content) {
        ContentVoice cv = new ContentVoice();
        // Each missing key leaves "" for a string or 0 for the two ints, so a partial object still
        // parses.
        cv.url = content.optString("url");
        cv.artistName = content.optString("artistName");
        cv.artistImage = content.optString("artistImage");
        cv.voiceContent = content.optString("voiceContent");
        cv.voiceUploader = content.optString("voiceUploader");
        cv.voiceTagPresetID = content.optInt("voiceTagPresetID");
        cv.voiceIndex = content.optInt("voiceIndex");
        return cv;
    }

    @Override
    public int getViewType() {
        // 205 picks the voice row in the detail list.
        return 205;
    }
}
