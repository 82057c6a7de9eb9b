package com.igaworks.adpopcorn.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/** The theme of the offerwall's dialogs: full screen when the host window is. */
public class ThemeUtil {

	public static int getDialogTheme(Context context) {
		if (context instanceof Activity) {
			int flags = ((Activity) context).getWindow().getAttributes().flags;
			if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
				return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
		}
		return android.R.style.Theme_Translucent_NoTitleBar;
	}
}
