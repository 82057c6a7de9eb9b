package com.skplanet.tad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.skplanet.tad.common.Logger;
import com.skplanet.tad.controller.AdScreenListener;
import com.skplanet.tad.mraid.controller.MraidController;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The SDK's own screen (it must be declared in the app's manifest). It plays a video full screen
 * ("player_url" and "player_properties"), or runs a landing given by "landing.type": 201 opens
 * "landing.url" in the browser and closes when the user comes back, 205 hands a calendar event to
 * the calendar app. The ad that started it hears onDismissScreen when it closes.
 */
public class AdActivity extends Activity {

	public static final int LANDING_BROWSER = 201;
	public static final int LANDING_CALENDAR = 205;

	private static AdScreenListener landingListener;

	private boolean leftForLanding = false;

	/** The listener told when the next landing closes (set by the ad that starts it). */
	public static void setLandingListener(AdScreenListener listener) {
		landingListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String playerUrl = intent.getStringExtra("player_url");
		if (!TextUtils.isEmpty(playerUrl)) {
			playVideo(playerUrl, (MraidController.PlayerProperties) intent.getParcelableExtra("player_properties"));
			return;
		}
		int type = intent.getIntExtra("landing.type", 0);
		try {
			if (type == LANDING_BROWSER) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("landing.url"))));
				leftForLanding = true;
				return;
			} else if (type == LANDING_CALENDAR) {
				startActivity(calendarIntent(intent));
			}
		} catch (ActivityNotFoundException e) {
			Logger.error("AdActivity, no activity for landing " + type + " : " + e);
		}
		finish();
	}

	private void playVideo(String url, MraidController.PlayerProperties properties) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VideoView video = new VideoView(this);
		if (properties == null || properties.showControl) {
			video.setMediaController(new MediaController(this));
		}
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		video.setVideoURI(Uri.parse(url));
		setContentView(video);
		if (properties == null || properties.autoPlay) {
			video.start();
		}
	}

	private static Intent calendarIntent(Intent landing) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, landing.getStringExtra("landing.calendar.sum"));
		intent.putExtra(CalendarContract.Events.DESCRIPTION, landing.getStringExtra("landing.calendar.des"));
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, landing.getStringExtra("landing.calendar.loc"));
		long start = parseTime(landing.getStringExtra("landing.calendar.sta"));
		long end = parseTime(landing.getStringExtra("landing.calendar.end"));
		if (start > 0) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
		}
		if (end > 0) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
		}
		return intent;
	}

	/** Milliseconds, or a date such as 2016-05-01T10:00+0900; 0 if neither. */
	private static long parseTime(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
		}
		String[] formats = { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" };
		for (String format : formats) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(value.trim()).getTime();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// back from the browser
		if (leftForLanding) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdScreenListener listener = landingListener;
		landingListener = null;
		if (listener != null) {
			listener.onDismissScreen();
		}
	}
}
