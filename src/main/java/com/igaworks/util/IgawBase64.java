package com.igaworks.util;

import android.util.Base64;

import java.nio.charset.Charset;

/** Base64 for query values: URL-safe alphabet, no line breaks, UTF-8 text. */
public class IgawBase64 {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodeString(String text) {
		if (text == null) {
			return "";
		}
		return Base64.encodeToString(text.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
