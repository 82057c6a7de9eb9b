/*
 * Builds the video screen in code: a VideoView that takes the space left above an info row, with a
 * hidden button below. Playback starts in onCreate when a video URL is given. onPause and onResume
 * share resumePosition to continue from where the user left off. The completion listener reveals
 * the button, whose click opens the campaign page and closes the screen.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.igaworks.adpopcorn.cores.common.ImageCache;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.network.NetworkRequester;

import java.util.Locale;

/**
 * Plays a campaign's reward video, with the campaign's icon, name, rating and downloads below it;
 * when the video ends, a button opens the campaign's page (redirectURL). Extras: cKey, ptid,
 * averageRating, landscapeImageURL, clickAction, campaignDescription, iconImageURL, campaignName,
 * numberOfDownloads, redirectURL, videoURL, ADType.
 */
public class ApVideoAdActivity extends Activity {

	private VideoView videoView;
	private Button landingButton;
	/**
	 * -1 means the activity has not been paused yet, so the first onResume neither seeks nor
	 * restarts the video that onCreate already started.
	 */
	private int resumePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StringResources strings = StringResources.getInstance(this);
		strings.load();
		Intent extras = getIntent();

		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.setBackgroundColor(Color.BLACK);

		videoView = new VideoView(this);
		// Height 0 with weight 1 lets the video fill whatever height the info row and the button
		// leave.
		screen.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

		LinearLayout info = new LinearLayout(this);
		info.setOrientation(LinearLayout.HORIZONTAL);
		info.setBackgroundColor(Color.WHITE);
		info.setPadding(16, 16, 16, 16);
		ImageView icon = new ImageView(this);
		String iconUrl = extras.getStringExtra("iconImageURL");
		// With no icon URL the ImageView stays empty but keeps its 96 by 96 pixel slot.
		if (iconUrl != null && iconUrl.length() > 0) {
			ImageCache.displayRoundedImage(iconUrl, icon, 0, 0, true);
		}
		info.addView(icon, new LinearLayout.LayoutParams(96, 96));
		LinearLayout texts = new LinearLayout(this);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(16, 0, 0, 0);
		TextView name = new TextView(this);
		name.setText(extras.getStringExtra("campaignName"));
		name.setTypeface(Typeface.DEFAULT_BOLD);
		name.setTextColor(Color.BLACK);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		texts.addView(name);
		TextView stats = new TextView(this);
		stats.setTextColor(Color.DKGRAY);
		String downloads = extras.getStringExtra("numberOfDownloads");
		// Locale.US keeps the decimal point a dot: an averageRating of 3.87 shows as 3.9, and a
		// missing rating as 0.0. A missing download count shows as nothing rather than null.
		stats.setText(String.format(Locale.US, "%s %.1f  %s %s", strings.ratingLabel, extras.getDoubleExtra("averageRating", 0.0),
				strings.downloadsLabel, downloads == null ? "" : downloads));
		texts.addView(stats);
		info.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		screen.addView(info);

		final String redirectUrl = extras.getStringExtra("redirectURL");
		landingButton = new Button(this);
		landingButton.setText(strings.participateButtonText);
		landingButton.setVisibility(View.GONE);
		landingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any failure to open the page is only printed; the screen closes either way.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		screen.addView(landingButton);
		setContentView(screen);

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The button appears only after playback ends, and not at all when there is no
				// page to open.
				if (redirectUrl != null && redirectUrl.length() > 0) {
					landingButton.setVisibility(View.VISIBLE);
				}
			}
		});
		String videoUrl = extras.getStringExtra("videoURL");
		// Without a video URL nothing is started, so there is no playback to complete and the
		// button stays hidden.
		if (videoUrl != null && videoUrl.length() > 0) {
			videoView.setVideoURI(Uri.parse(NetworkRequester.resolve(videoUrl)));
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved before pausing so that onResume can seek back to it.
		resumePosition = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumePosition >= 0) {
			videoView.seekTo(resumePosition);
			videoView.start();
		}
	}
}
