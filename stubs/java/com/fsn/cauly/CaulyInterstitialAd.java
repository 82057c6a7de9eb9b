// Stand-in for the Cauly ad SDK (com.fsn.cauly): an interstitial that is "received" right after the
// request and shows as a plain dialog; closing the dialog reports the close. It fetches nothing.
package com.fsn.cauly;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class CaulyInterstitialAd {
	CaulyAdInfo adInfo;
	CaulyInterstitialAdListener listener;
	Activity activity;
	Dialog dialog;

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		this.activity = activity;
		// The request fetches nothing and always reports a received, chargeable ad on the next
		// main-loop turn, whereas the Cauly SDK loads the ad over the network and can report a
		// failure.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onReceiveInterstitialAd(CaulyInterstitialAd.this, true);
			}
		});
	}

	public void show() {
		if (activity == null || dialog != null)
			return;
		TextView ad = new TextView(activity);
		ad.setText("Cauly interstitial");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0, 90, 160));
		dialog = new Dialog(activity);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				dialog = null;
				if (listener != null)
					listener.onClosedInterstitialAd(CaulyInterstitialAd.this);
			}
		});
		dialog.show();
	}

	public void cancel() {
		activity = null;
		if (dialog != null)
			dialog.dismiss();
	}
}
