// Stand-in for the ShallWeAd SDK (com.co.shallwead.sdk.api): an interstitial shown at once as a
// plain dialog, reported with result code 99 (shown); closing it reports close type 4 (cancel).
package com.co.shallwead.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ShallWeAd {
	public interface ShallWeAdListener {
		void onResultInterstitial(boolean result, int code);

		void onResultExitDialog(boolean result, int code);

		void onInterstitialClose(int type);
	}

	static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void showInterstitialAdForResult(Activity activity, final ShallWeAdListener listener) {
		TextView ad = new TextView(activity);
		ad.setText("ShallWeAd interstitial");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(40, 140, 60));
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				listener.onInterstitialClose(4);
			}
		});
		dialog.show();
		listener.onResultInterstitial(true, 99);
	}
}
