// Stand-in for the Cauly ad SDK (com.fsn.cauly): the close ad (an ad in the app's exit dialog). It
// has no module of its own, so isModuleLoaded is false and the caller shows its plain dialog; a
// request is answered as received.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyCloseAd {
	CaulyAdInfo adInfo;
	CaulyCloseAdListener listener;

	public void setButtonText(String left, String right) {
	}

	public void setDescriptionText(String text) {
	}

	public void disableBackKey() {
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setCloseAdListener(CaulyCloseAdListener listener) {
		this.listener = listener;
	}

	public void request(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onReceiveCloseAd(CaulyCloseAd.this, true);
			}
		});
	}

	public void cancel() {
		listener = null;
	}

	public boolean isModuleLoaded() {
		return false;
	}

	public void show(Activity activity) {
	}

	public void resume(Activity activity) {
	}
}
