package com.igaworks.adpopcorn.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** The offerwall's images, which ship on the class path, and small helpers for its views. */
public class ResourceLoader {

	private static final Map<String, Bitmap> bitmaps = new HashMap<>();

	/** The image at path on the class path (e.g. "com/igaworks/adpopcorn/res/ic_back.png"), or null. */
	public static Bitmap loadBitmap(Context context, String path) {
		synchronized (bitmaps) {
			Bitmap cached = bitmaps.get(path);
			if (cached != null) {
				return cached;
			}
		}
		Bitmap bitmap = null;
		try {
			InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(path);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			synchronized (bitmaps) {
				bitmaps.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public static String encodeUrl(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** A flat gauge: grey track, orange progress, rounded to the bar's scaled height. */
	public static void styleProgressBar(ProgressBar progressBar, Context context, double widthScale, double heightScale) {
		float radius = (float) (8.0 * heightScale);
		GradientDrawable track = new GradientDrawable();
		track.setColor(Color.parseColor("#d0d0d2"));
		track.setCornerRadius(radius);
		GradientDrawable bar = new GradientDrawable();
		bar.setColor(Color.parseColor("#ff9a1e"));
		bar.setCornerRadius(radius);
		LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(bar, Gravity.LEFT, ClipDrawable.HORIZONTAL)});
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		progressBar.setProgressDrawable(layers);
		progressBar.setMax(100);
		progressBar.setMinimumHeight((int) (16.0 * heightScale));
	}

	/** Lets go of the loaded images. */
	public static void clear() {
		synchronized (bitmaps) {
			bitmaps.clear();
		}
	}
}
