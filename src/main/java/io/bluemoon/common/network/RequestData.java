package io.bluemoon.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import io.bluemoon.helper.ThreadPoolManager;

/**
 * Fetches one URL off the main thread through DownloadHtml and answers on the main thread with
 * the reply's "result" value and the whole reply. A session cookie the server sets (at login)
 * is kept for the following requests.
 */
public class RequestData {
    private static RequestData instance;
    private static Context context;

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The application context every request is made with; set at the application's start. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }

    public static synchronized RequestData get() {
        if (instance == null) instance = new RequestData();
        return instance;
    }

    public void request(final String url, final RequestDataListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.OnThreadStart();
            }
        });
        ThreadPoolManager.submit(new Runnable() {
            public void run() {
                final String rawJson = DownloadHtml.get(context, url, true);
                mainHandler.post(new Runnable() {
                    public void run() {
                        try {
                            if (rawJson.trim().isEmpty()) {
                                listener.OnFail();
                            } else {
                                listener.OnDownloadComplete(resultOf(rawJson), rawJson);
                            }
                        } finally {
                            listener.OnThreadEnd();
                        }
                    }
                });
            }
        });
    }

    /** The reply's "result" value as text, or null when the reply has none. */
    static String resultOf(String rawJson) {
        try {
            return new JSONObject(rawJson).optString("result", null);
        } catch (Exception e) {
            return null;
        }
    }
}
