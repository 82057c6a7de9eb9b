package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.igaworks.adpopcorn.activity.layout.ApOfferWallLayout;
import com.igaworks.adpopcorn.cores.CoreConfig;

/**
 * The offerwall screen: hosts an ApOfferWallLayout (not embedded, so with its top banner and slide
 * menu). Extras: "usn" (the user) and "mediaKey" (the app at the offerwall server).
 */
public class ApOfferWallActivity_NT extends Activity {

	/** The open offerwall screen, which the layout closes; null when none is open. */
	public static Activity apOfferwallActivity;

	private ApOfferWallLayout offerWallLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		apOfferwallActivity = this;
		CoreConfig.getInstance(this).getSessionParams().setUser(getIntent().getStringExtra("usn"), getIntent().getStringExtra("mediaKey"));

		offerWallLayout = new ApOfferWallLayout(this);
		offerWallLayout.setApOfferWallOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		offerWallLayout.initOfferwallLayout(false);
		setContentView(offerWallLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		offerWallLayout.resume();
	}

	@Override
	public void onBackPressed() {
		if (offerWallLayout.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		offerWallLayout.destroy();
		if (apOfferwallActivity == this) {
			apOfferwallActivity = null;
		}
		super.onDestroy();
	}
}
