package io.bluemoon.utils;

import android.content.Context;

/**
 * Link shortening. The Google URL shortener the app used is an outside service that is no longer
 * available, so the link is shared at full length.
 */
public class ShortenUrl {

    public static String shortenByGoogle(Context context, String url, int timeoutMillis) {
        return url;
    }
}
