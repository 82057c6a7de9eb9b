/*
 * Full-screen, transparent dialog that shows a terms page in a TermsWebview, with a close image
 * pinned to the top right. Both that image and the close listener handed to the webview dismiss
 * the dialog. The url is stored by the constructor and loaded only when onCreate runs, which
 * happens when the dialog is first created or shown.
 */
package com.skplanet.tad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skplanet.tad.mraid.controller.util.MraidUtils;

public class TermsDialog extends Dialog {

	private FrameLayout container; 
	
	private String url;
	
	private Context context;

	public TermsDialog(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
	}
	
	public TermsWebviewCloseListener closeListener = new TermsWebviewCloseListener() {
		
		@Override
		public void onClosed() {
			TermsDialog.this.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView, since window features cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TermsWebview webview = new TermsWebview(context, closeListener);
		
		webview.loadUrl(url);
		
		container = new FrameLayout(context);
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.addView(webview, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
		setContentView(container, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
		
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
	    float density = displaymetrics.density;
		ImageView closeButton = new ImageView(context);

		// The close image is read from the jar's assets through MraidUtils rather than through the
		// asset manager.
		Bitmap bitmap = MraidUtils.bitmapFromJar("/assets/tad_close.png");
		closeButton.setImageBitmap(bitmap);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TermsDialog.this.dismiss();
			}
		});
		// 50 dp is rounded to the nearest pixel: at density 1.5, 75 + 0.5 truncates to 75, and at
		// 2.0 it gives 100. Gravity RIGHT with no vertical gravity places the image at the top
		// right.
		container.addView(closeButton, new FrameLayout.LayoutParams((int) (50 * density + 0.5f), (int) (50 * density + 0.5f), Gravity.RIGHT));
		// Forces the dialog window to fill the screen instead of wrapping its content.
		WindowManager.LayoutParams params = getWindow().getAttributes();
	    params.width = LayoutParams.FILL_PARENT;
	    params.height = LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
	
}
