/*
 * Holds the module's class loader, its factory object and the reflected methods. The helpers call
 * a method on adViewFactory and turn any failure into null.
 */
package com.admixer;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Entry points of the downloaded core module, found by LoadCoreModuleCommand.
 */
class AdMixerProxy {
	ClassLoader classLoader;
	Object adViewFactory;

	Method getVersionMethod;
	Method isSupportInterstitialAdMethod;
	Method createAdViewMethod;
	Method createInterstitialAdViewMethod;
	Method setAdObjectMethod;
	Method createAdpackViewMethod;
	Method createAdpackInterstitialMethod;
	Method displayAdMethod;
	Method stopHouseAdViewMethod;
	Method startUserDialogMethod;
	Method stopUserDialogMethod;
	Method checkIssuePageMethod;
	Method pushServerConfigDataMethod;

	View createAdpackView(Context context) {
		// Any Throwable is logged at Debug and turned into null, including a NullPointerException
		// when the method field was never set, so callers must check for null.
		try {
			return (View) createAdpackViewMethod.invoke(adViewFactory, context);
		} catch (Throwable t) {
			Logger.writeLog(Logger.LogLevel.Debug, "createAdpackView failed : " + t);
			return null;
		}
	}

	Object createAdpackInterstitial() {
		try {
			return createAdpackInterstitialMethod.invoke(adViewFactory);
		} catch (Throwable t) {
			Logger.writeLog(Logger.LogLevel.Debug, "createAdpackInterstitial failed : " + t);
			return null;
		}
	}
}
