/*
 * Answers connectivity questions for a Context through the system ConnectivityManager: whether one
 * network type is connected or connecting, whether the active network is connected, and a
 * mobile-network shortcut built on the first check.
 */
package com.admixer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.admixer.Logger.LogLevel;

/**
 * 
 * 네트웍 연결 확인용 Util Class
 * 
 */
class NetUtil {

	public static boolean isNetworkConnected(Context pContext, int pNetType) {

		ConnectivityManager connec = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connec.getNetworkInfo(pNetType);
		// A null NetworkInfo for the requested type counts as not connected.
		return netInfo == null ? false : netInfo.isConnectedOrConnecting();
	}

	public static boolean isInternetConnected(Context pContext) {
		boolean isConnect = false;
		ConnectivityManager con_mag =
		    (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (con_mag == null) {
			Logger.writeLog(LogLevel.Error, "ConnectivityManager Not Provieded");
		} else {
			NetworkInfo m_Network = null;

			try {
				// If this throws, the error is logged as the missing network-state permission and
				// m_Network stays null, so the method returns false.
				m_Network = con_mag.getActiveNetworkInfo();
			} catch (Exception e) {
				Logger.writeLog(LogLevel.Error,
				    "Need android.permission.ACCESS_NETWORK_STATE Permission");
			}

			if (m_Network != null) {
				isConnect = m_Network.isConnected();
			}
		}

		return isConnect;

	}

	public static boolean is3GConnected(Context pContext) {
		return NetUtil.isNetworkConnected(pContext, ConnectivityManager.TYPE_MOBILE);
	}
}
