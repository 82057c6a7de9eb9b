// Stand-in for the ShallWeAd SDK (com.co.shallwead.sdk): a banner whose start() shows a plain
// labelled box and reports success. It fetches nothing.
package com.co.shallwead.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShallWeAdBanner extends RelativeLayout {
	public interface ShallWeAdBannerListener {
		void onShowBannerResult(boolean result);
	}

	ShallWeAdBannerListener listener;

	public ShallWeAdBanner(Activity activity) {
		super(activity);
	}

	public void setShallWeAdBannerListener(ShallWeAdBannerListener listener) {
		this.listener = listener;
	}

	public void start() {
		post(new Runnable() {
			public void run() {
				removeAllViews();
				TextView ad = new TextView(getContext());
				ad.setText("ShallWeAd ad");
				ad.setGravity(Gravity.CENTER);
				ad.setTextColor(Color.WHITE);
				ad.setBackgroundColor(Color.rgb(40, 140, 60));
				ad.setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
				addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				if (listener != null)
					listener.onShowBannerResult(true);
			}
		});
	}

	/** Takes a View visibility. */
	public void setShow(int visibility) {
		setVisibility(visibility);
	}
}
