package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

/**
 * A card in a list that suggests a feature, with a yes button labelled butYseOfstrID.
 */
public class RecommendFeatureDTO implements IViewType {
    public int butYseOfstrID;
    public CharSequence descText;
    public RecommendFeatureListener recommendFeatureListener;

    public interface RecommendFeatureListener {
        void onYesClick();

        void onNoClick();
    }

    @Override
    public int getViewType() {
        return 22;
    }
}
