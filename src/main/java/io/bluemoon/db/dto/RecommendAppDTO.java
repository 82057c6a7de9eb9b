/*
 * Builds an app recommendation from a listed fandom app, copying its name, introduction, image and
 * store link.
 */
package io.bluemoon.db.dto;

import android.app.Activity;

import com.daltator.fandomMainLibrary.R;

/**
 * An app recommended through sharing.
 */
public class RecommendAppDTO {
    public String appName;
    public String introduceApp;
    public String imageLink;
    public StoreLink storeLink;
    public String madeBy;

    public static RecommendAppDTO from(Activity activity, FandomInfoDTO fandomInfoDTO) {
        RecommendAppDTO dto = new RecommendAppDTO();
        dto.appName = fandomInfoDTO.name;
        dto.introduceApp = fandomInfoDTO.introduceApp;
        dto.imageLink = fandomInfoDTO.imageLink;
        dto.storeLink = fandomInfoDTO.storeLink;
        // Only this field comes from the app's own string resources, so it is the same for every
        // recommendation.
        dto.madeBy = activity.getString(R.string.appMadeBy);
        return dto;
    }
}
