/*
 * WebView set up for terms pages with no padding or scrollbars, JavaScript on, a single window, no
 * file access, images loaded automatically and form data not saved.
 */
package com.skplanet.tad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Creates a webview for displaying a terms page.
 */
public class TermsWebview extends WebView {

	public class AdWebViewBridge {

	}
	
	
	private TermsWebviewCloseListener closeListener;
	
	/**
	 * Constructs a webview.
	 * 
	 * @param context application context.
	 */
	
	public TermsWebview(Context context, TermsWebviewCloseListener closeListener) {
		super(context);
		this.closeListener = closeListener;
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		setPadding(0, 0, 0, 0);

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		WebSettings settings = getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(false);
		settings.setAllowFileAccess(false);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setSaveFormData(false);
		 
		// Registered only from API 17 onward, where that annotation rule applies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(new AdWebViewBridge(), "AdWebView");
		}
	}
}
