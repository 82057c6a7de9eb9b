package com.igaworks.adpopcorn.activity.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The image loader as ImageCache names it; the offerwall's images are loaded (and kept) by
 * {@link com.igaworks.adpopcorn.activity.util.ResourceLoader}.
 */
public class ResourceLoader {

	public static Bitmap loadBitmap(Context context, String path) {
		return com.igaworks.adpopcorn.activity.util.ResourceLoader.loadBitmap(context, path);
	}
}
