/*
 * Small image view showing a 15 dp logo read from the app's assets. Tapping it opens the consent
 * dialog, preset from the agreement state held by AdSdkContext, with the test-mode flag and the
 * optional listener passed through.
 */
package com.skplanet.tad.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.skplanet.tad.common.AdSdkContext;

import java.io.IOException;
import java.io.InputStream;

public class LogoView extends ImageView implements android.view.View.OnClickListener {
	
	private TermsDialogListener listener;
	boolean testMode;

	/**
	 * If the asset cannot be opened, the view has no image but still handles clicks; the stream is
	 * closed in either case.
	 */
	public LogoView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		
		AssetManager listAssets = getResources().getAssets();

		Bitmap logo;
		Bitmap buffer;
		InputStream is = null;
		try {
			is = listAssets.open("tad_logo.png");
			buffer = BitmapFactory.decodeStream(is);
			// Scaled to a 15 dp square without filtering.
			logo = Bitmap.createScaledBitmap(buffer, dpToPx(15), dpToPx(15), false);
			setImageBitmap(logo);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setOnClickListener(this);
	}

	public LogoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LogoView(Context context) {
		this(context, null, 0);
	}
	
	public void setListener(TermsDialogListener listener) {
		this.listener = listener;
	}
	
	public void setTestMode(boolean test) {
		this.testMode = test;
	}

	@Override
	public void onClick(View v) {
		int consent = AdSdkContext.getInstance(getContext()).getAgreementState();
		new ConsentDialogBuilder(getContext(), consent, testMode, listener).create().show();
	}
	
	/**
	 * Converts dp to whole pixels by truncation; for example, 5 dp at density 1.5 is 7.5, which
	 * becomes 7.
	 */
	public int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

}
