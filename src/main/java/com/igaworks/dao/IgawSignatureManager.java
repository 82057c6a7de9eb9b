package com.igaworks.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app's signature as the offerwall sends it: the SHA-1 (hex) of the app's first signing
 * certificate, kept in preferences once worked out.
 */
public class IgawSignatureManager {

	private static final String PREFS = "igaw_signature";
	private static final String KEY = "sgn";

	/** The kept signature, worked out first when none is kept; "" when the app has none. */
	public static String getSgn(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String sgn = prefs.getString(KEY, null);
		if (sgn == null) {
			sgn = readSignature(context);
			prefs.edit().putString(KEY, sgn).apply();
		}
		return sgn;
	}

	/** Forgets the kept signature, so that the next request works it out again. */
	public static void resetSgn(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply();
	}

	private static String readSignature(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
