// Stand-in for the InMobi SDK (com.inmobi.ads): an interstitial that is ready right after load()
// (or fails as an invalid request when the placement id is not positive) and shows as a plain
// dialog; closing the dialog reports the dismissal. It fetches nothing.
package com.inmobi.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

public class InMobiInterstitial {
	public interface InterstitialAdListener {
		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		/**
		 * This stub never calls onAdInteraction, onUserLeftApplication or
		 * onAdRewardActionCompleted, whereas the InMobi SDK uses them to report taps, leaving the
		 * app and rewards.
		 */
		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onUserLeftApplication(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
	}

	final Activity activity;
	final long placementId;
	final InterstitialAdListener listener;
	boolean ready;

	public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener listener) {
		this.activity = activity;
		this.placementId = placementId;
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (placementId <= 0) {
					listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(
							InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
					return;
				}
				ready = true;
				listener.onAdLoadSucceeded(InMobiInterstitial.this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		TextView ad = new TextView(activity);
		ad.setText("InMobi interstitial");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(250, 200, 60));
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				listener.onAdDismissed(InMobiInterstitial.this);
			}
		});
		dialog.show();
		listener.onAdDisplayed(InMobiInterstitial.this);
	}
}
