// Stand-in for the Cauly ad SDK (com.fsn.cauly): a banner that, once attached to a window, shows a
// plain labelled box and reports it as a chargeable ad. It fetches nothing.
package com.fsn.cauly;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CaulyAdView extends RelativeLayout {
	CaulyAdInfo adInfo;
	CaulyAdViewListener listener;
	boolean paused;

	public CaulyAdView(Activity activity) {
		super(activity);
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		this.listener = listener;
	}

	public void pause() {
		paused = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (paused || listener == null)
					return;
				if (getChildCount() == 0) {
					TextView ad = new TextView(getContext());
					ad.setText("Cauly ad");
					ad.setGravity(Gravity.CENTER);
					ad.setTextColor(Color.WHITE);
					ad.setBackgroundColor(Color.rgb(0, 90, 160));
					ad.setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
					addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				listener.onReceiveAd(CaulyAdView.this, true);
			}
		});
	}
}
