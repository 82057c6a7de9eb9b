/*
 * Offers two static helpers. One is a connectivity check that answers false on any exception, a
 * missing service or no active network. The other is an HMAC-SHA256 signature of UTF-8 text,
 * returned as hex.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtil {

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/** HMAC-SHA256 of data under key, in lower-case hex. */
	public static String makeSignature(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff turns a negative byte into 0 to 255, and %02x pads it to two
			// digits. For example, byte -1 gives "ff" and 10 gives "0a", so the 32-byte digest
			// always makes 64 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
