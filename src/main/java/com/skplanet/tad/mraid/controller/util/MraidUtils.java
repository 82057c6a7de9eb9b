package com.skplanet.tad.mraid.controller.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class MraidUtils {

	/**
	 * Decodes an image packed in the SDK's jar, e.g. "/assets/tad_close.png"; null if it is missing.
	 */
	public static Bitmap bitmapFromJar(String path) {
		InputStream in = MraidUtils.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
