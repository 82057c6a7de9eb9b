/*
 * Opens the app-private SharedPreferences file of the given name.
 */
package com.admixer;

import android.content.Context;
import android.content.SharedPreferences;

class PrefUtil {
	static SharedPreferences getPref(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
