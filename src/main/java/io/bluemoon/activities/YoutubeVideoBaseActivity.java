package io.bluemoon.activities;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.youtube.Fm_YoutubeBase;
import io.bluemoon.base.FandomBaseActivity;

/**
 * The video list (Fm_YoutubeBase) on a screen of its own; YoutubeViewMode is what the list shows:
 * search results, search results to pick one from, or the favourites. The mode comes as its
 * ordinal under the enum's class name; the write screen opens it in SELECT mode.
 */
public class YoutubeVideoBaseActivity extends FandomBaseActivity {

    public enum YoutubeViewMode {
        NORMAL, SELECT, FAVORITE
    }

    public YoutubeVideoBaseActivity() {
        super(R.layout.activity_youtube_video);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUpIndicator_Back();
        Fm_YoutubeBase fm = (Fm_YoutubeBase) getSupportFragmentManager().findFragmentById(R.id.fm_youtube);
        fm.youtubeViewMode = YoutubeViewMode.values()[getIntent().getIntExtra(YoutubeViewMode.class.getName(), 0)];
        if (fm.youtubeViewMode == YoutubeViewMode.SELECT) setTitle(R.string.videoChoose);
    }
}
