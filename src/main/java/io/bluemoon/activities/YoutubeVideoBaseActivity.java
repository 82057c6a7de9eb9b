package io.bluemoon.activities;

import io.bluemoon.base.FandomBaseActivity;

/**
 * The base of the video screens; YoutubeViewMode is what the video list (Fm_YoutubeBase) shows:
 * search results, search results to pick one from, or the favourites.
 */
public abstract class YoutubeVideoBaseActivity extends FandomBaseActivity {

    public enum YoutubeViewMode {
        NORMAL, SELECT, FAVORITE
    }

    public YoutubeVideoBaseActivity(int contentLayoutResID, int flMain) {
        super(contentLayoutResID, flMain);
    }
}
