package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;
import java.util.UUID;

import io.bluemoon.common.network.InitUrlHelper;

/**
 * Stand-in for Google Cloud Messaging's GoogleCloudMessaging (push service, not rebuilt).
 * register() calls no network: it makes a local registration id once, keeps it in shared
 * preferences and returns the same id until unregister(). From then on, the messages the stand-in
 * server queued for that id (its gcm/receive route, at the app's server setting) are fetched every
 * half second and delivered to the app as GCM's receive broadcast, each data field a string extra.
 */
public class GoogleCloudMessaging {

    private static final String PREFS = "com.google.android.gms.gcm.standin";
    private static final String KEY_REG_ID = "registrationId";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** The registered app, its id and sender; one poller serves the latest registration. */
    private static Context receiver;
    private static String receiverID;
    private static String sender;
    private static Thread poller;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new GoogleCloudMessaging(app != null ? app : context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = "standin-" + UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        deliverTo(context, regId, senderIds[0]);
        return regId;
    }

    public void unregister() throws IOException {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
        deliverTo(null, null, null);
    }

    private static synchronized void deliverTo(Context app, String regId, String senderId) {
        receiver = app;
        receiverID = regId;
        sender = senderId;
        if (poller == null) {
            poller = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(500);
                            fetch();
                        } catch (Exception e) {
                            // the server is not there now: the queue waits for the next round
                        }
                    }
                }
            }, "gcm-standin");
            poller.setDaemon(true);
            poller.start();
        }
    }

    private static void fetch() throws Exception {
        final Context app;
        String regId, from, server = InitUrlHelper.serverUrl;
        synchronized (GoogleCloudMessaging.class) {
            app = receiver;
            regId = receiverID;
            from = sender;
        }
        if (app == null || server == null) return;
        String url = server + (server.endsWith("/") ? "" : "/") + "gcm/receive?regID=" + URLEncoder.encode(regId, "UTF-8");
        JSONArray messages;
        try (InputStream in = new URL(url).openStream()) {
            messages = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("messages");
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject data = messages.getJSONObject(i);
            final Intent intent = new Intent(ACTION_RECEIVE).setPackage(app.getPackageName()).putExtra("from", from);
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, data.getString(key));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    app.sendBroadcast(intent);
                }
            });
        }
    }
}
