/*
 * Content piece holding one image's info, converted to and from JSON by JSonMessageUtil's image
 * helpers.
 */
package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

public class ContentImage extends Content {
    /**
     * Can be null; getFirstContentImageLink then skips this piece.
     */
    public ImageInfoDTO imageInfoDTO;

    public ContentImage(ImageInfoDTO imageInfoDTO) {
        this.imageInfoDTO = imageInfoDTO;
    }

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toImageJson(imageInfoDTO);
    }

    public static ContentImage fromJson(JSONObject content) {
        return new ContentImage(JSonMessageUtil.fromImageJson(content));
    }

    @Override
    public int getViewType() {
        // 202 picks the image row in the detail list.
        return 202;
    }
}
