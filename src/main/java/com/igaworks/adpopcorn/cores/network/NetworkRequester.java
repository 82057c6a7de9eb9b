package com.igaworks.adpopcorn.cores.network;

import android.content.Context;
import android.os.Handler;

import com.igaworks.adpopcorn.cores.CoreConfig;
import com.igaworks.adpopcorn.cores.common.AdLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the offerwall's requests: an HTTP GET of url + param (the param is the end of the query,
 * e.g. the value of a trailing "authKey="), on its own thread. The answer goes to the callback on
 * the main thread. The host of every url is replaced by {@link CoreConfig#serverUrl}.
 */
public class NetworkRequester {

	private static final int TIMEOUT_MS = 10000;

	private final Handler mainHandler;

	public NetworkRequester(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void request(final int requestType, final String url, final String param, final NetworkCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NetResponse response = get(resolve(url) + (param == null ? "" : param));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onNetResponseListener(requestType, response);
						}
					}
				});
			}
		}, "NetworkRequester-" + requestType).start();
	}

	/** GET on the calling thread. */
	static NetResponse get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return new NetResponse(true, "");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return new NetResponse(false, out.toString("UTF-8"));
		} catch (Exception e) {
			new AdLogger().log("NetworkRequester", "request failed: " + url + " " + e, 0);
			return new NetResponse(true, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Puts CoreConfig.serverUrl in place of the url's scheme and host. */
	public static String resolve(String url) {
		String server = CoreConfig.serverUrl;
		int hostStart = url == null ? -1 : url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		String path = pathStart < 0 ? "" : url.substring(pathStart);
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
	}
}
