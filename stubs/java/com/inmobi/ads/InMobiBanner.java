// Stand-in for the InMobi SDK (com.inmobi.ads): a banner whose load() shows a plain labelled box,
// or fails as an invalid request when the placement id is not positive. It fetches nothing.
package com.inmobi.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class InMobiBanner extends RelativeLayout {
	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner banner);

		void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiBanner banner);

		void onAdDismissed(InMobiBanner banner);

		void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

		void onUserLeftApplication(InMobiBanner banner);

		void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
	}

	final long placementId;
	BannerAdListener listener;

	public InMobiBanner(Activity activity, long placementId) {
		super(activity);
		this.placementId = placementId;
	}

	/**
	 * This body is empty, so the flag changes nothing and the banner never reloads by itself,
	 * while InMobi's banner refreshes on its interval when auto refresh is on.
	 */
	public void setEnableAutoRefresh(boolean enable) {
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (placementId <= 0) {
					listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(
							InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
					return;
				}
				removeAllViews();
				TextView ad = new TextView(getContext());
				ad.setText("InMobi ad");
				ad.setGravity(Gravity.CENTER);
				ad.setTextColor(Color.BLACK);
				ad.setBackgroundColor(Color.rgb(250, 200, 60));
				addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				listener.onAdLoadSucceeded(InMobiBanner.this);
			}
		});
	}
}
