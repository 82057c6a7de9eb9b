/*
 * Static helpers for preferences, installed packages and store links, starting activities, the
 * soft keyboard and DBHandler-backed checks. The preference pair chooses its typed
 * SharedPreferences call from the runtime type of the value (set) or the default (get), so a key
 * must always be read with a default of the type it was written with. getUniqueID is built on that
 * pair, and startPackageOrDownload falls back on connectStore.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.StoreLink;

import java.util.UUID;

public class CommonUtil {
    /** The preferences file of the 3-argument get/setSharedPreferences. */
    private static final String DEFAULT_PREF = "Pref";

    /** True when any of the objects is null. */
    public static boolean hasNull(Object... objects) {
        // A null array, as passed by hasNull((Object[]) null), counts as a null; a call with no
        // arguments gives false.
        if (objects == null) return true;
        for (Object o : objects) {
            if (o == null) return true;
        }
        return false;
    }

    public static <T> T getSharedPreferences(Context context, String key, T defValue) {
        return getSharedPreferences(context, DEFAULT_PREF, key, defValue);
    }

    /**
     * Reads key from the preferences file as the type of defValue (String, Integer, Long, Float
     * or Boolean); a missing key gives defValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSharedPreferences(Context context, String file, String key, T defValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // The contains check comes first, so a missing key returns defValue itself, including a
        // null default.
        if (!sp.contains(key)) return defValue;
        Object value;
        if (defValue instanceof Integer) value = sp.getInt(key, (Integer) defValue);
        else if (defValue instanceof Long) value = sp.getLong(key, (Long) defValue);
        else if (defValue instanceof Float) value = sp.getFloat(key, (Float) defValue);
        else if (defValue instanceof Boolean) value = sp.getBoolean(key, (Boolean) defValue);
        else value = sp.getString(key, defValue == null ? null : defValue.toString());
        // The cast is unchecked; the caller's T must match what was stored, or the failure shows
        // up where the value is used.
        return (T) value;
    }

    public static void setSharedPreferences(Context context, String key, Object value) {
        setSharedPreferences(context, DEFAULT_PREF, key, value);
    }

    public static void setSharedPreferences(Context context, String file, String key, Object value) {
        SharedPreferences.Editor e = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // The setter mirrors the getter's type choice, so a value written as an Integer must be
        // read back with an Integer default.
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value == null) e.remove(key);
        else e.putString(key, value.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new value.
        e.apply();
    }

    /** True while the category has never been updated (no DBHandler update day for it yet). */
    public static boolean isFirst(Context context, String category) {
        return DBHandler.getInstance().getUpdateDay(category) == null;
    }

    /** An id for this installation, made once and kept. */
    public static String getUniqueID(Context context) {
        // The id lives in the default "Pref" file under "uniqueID". The first call finds only the
        // empty default, makes a random UUID and stores it, and later calls return that same
        // string.
        String id = getSharedPreferences(context, "uniqueID", "");
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            setSharedPreferences(context, "uniqueID", id);
        }
        return id;
    }

    /** The app's versionName, or "" when unknown. */
    public static String getVersion(Context context) {
        try {
            // versionName may be null in the package info, which is also turned into "".
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty or missing name returns false without asking the package manager.
        if (StringUtil.isEmpty(packageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static StoreLink getMyStoreLink(Activity activity) {
        return new StoreLink(activity.getPackageName());
    }

    /** Opens the store page of packageName (the store app, else the web page). */
    public static void connectStore(Activity activity, String packageName) {
        try {
            // The market: scheme needs an installed store app. Without one,
            // ActivityNotFoundException falls back to StoreLink's web link, and if nothing can
            // open that either, a connection-fail toast is shown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StoreLink(packageName).getDownloadedStoreLink())));
            } catch (ActivityNotFoundException e2) {
                DialogUtil.getInstance().showToast(activity, R.string.connectFail);
            }
        }
    }

    /** Runs the fandom's app when it is installed, else opens its store page. */
    public static void startPackageOrDownload(Activity activity, FandomInfoDTO fandomInfoDTO) {
        // A missing storeLink or an empty package name does nothing.
        String pkg = fandomInfoDTO.storeLink == null ? null : fandomInfoDTO.storeLink.packageName;
        if (StringUtil.isEmpty(pkg)) return;
        // getLaunchIntentForPackage gives null when the package is missing or has no launch
        // activity; both cases go to its store page.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            connectStore(activity, pkg);
        }
    }

    public static void startActivity(Activity activity, Class<?> target, Bundle args) {
        Intent intent = new Intent(activity, target);
        if (args != null) intent.putExtras(args);
        activity.startActivity(intent);
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        // The view takes focus first, because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard of view, or of the focused view when view is null. */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) return;
        // The fallbacks go from the given view to the focused view to the window's decor view, so
        // a window token is always available.
        if (view == null) view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the user's posts and comments from now on (DBHandler's deny list). */
    public static void userBlock(Activity activity, long userID, String userName) {
        // The user is added to the deny list before the toast, which shows userName through the
        // userBlocked format string.
        DBHandler.getInstance().insertDenyUser(userID, userName);
        DialogUtil.getInstance().showToast(activity, activity.getString(R.string.userBlocked, userName));
    }
}
