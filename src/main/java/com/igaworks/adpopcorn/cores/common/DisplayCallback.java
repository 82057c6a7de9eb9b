package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;

/** Told the bitmap that ImageCache found or ImageDownloader fetched for an image url. */
public interface DisplayCallback {
	void onBitmapLoaded(Bitmap bitmap);
}
