/*
 * Shows a single YouTube video with its id as text above or beside the player. youtubeLink must be
 * set by setThrowArgument before onCreate reaches the text view, because both the label and
 * loadVideo read it. The player fragment is created and initialised only on a fresh start.
 */
package io.bluemoon.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.bluemoon.base.FandomBaseActivity;

/**
 * Plays one video (extra "youtubeLink", the video id) in the YouTube player fragment, full width,
 * with its id below.
 */
public class YoutubeStandaloneActivity extends FandomBaseActivity {
    /**
     * The video id passed to loadVideo and shown as text; null if the argument bundle has no
     * "youtubeLink".
     */
    public String youtubeLink;

    public YoutubeStandaloneActivity() {
        super(R.layout.activity_youtube_standalone);
    }

    @Override
    public void setThrowArgument(Bundle b) {
        super.setThrowArgument(b);
        youtubeLink = b.getString("youtubeLink");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUpIndicator_Back();
        ((TextView) findViewById(R.id.tvVideoID)).setText(youtubeLink);
        // After a restore, the fragment manager brings back the fragment it had, so this block is
        // skipped and initialize is not called again here.
        if (savedInstanceState == null) {
            YouTubePlayerSupportFragment player = new YouTubePlayerSupportFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.flPlayer, player).commit();
            // The developer key is read from string resources.
            player.initialize(getString(R.string.youtube_developer_key), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    // loadVideo starts playback once the video has loaded, unlike cueVideo, which
                    // only loads it.
                    player.loadVideo(youtubeLink);
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                }
            });
        }
    }
}
