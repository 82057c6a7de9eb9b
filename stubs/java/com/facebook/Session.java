package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x Session (sign-in service, not rebuilt). Opening a session
 * shows no login UI and calls no network: it makes a local access token, keeps it in shared
 * preferences so that a later Session starts as CREATED_TOKEN_LOADED, and calls back at once with
 * OPENED. closeAndClearTokenInformation forgets the token.
 */
public class Session {

    private static final String PREFS = "com.facebook.standin.Session";
    private static final String KEY_TOKEN = "accessToken";

    private static Session activeSession;

    private final Context context;
    private SessionState state;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    Session(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        accessToken = prefs().getString(KEY_TOKEN, null);
        state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Opens a new active session when a token is stored or allowLoginUI is true; otherwise
     * returns null and leaves the active session as it was.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Builder(activity).build();
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            setActiveSession(session);
            session.openForRead(new OpenRequest(activity).setCallback(callback));
            return session;
        }
        return null;
    }

    public void openForRead(OpenRequest openRequest) {
        if (state == SessionState.CLOSED) {
            throw new UnsupportedOperationException("Cannot open a closed session");
        }
        if (accessToken == null) {
            accessToken = "standin-" + UUID.randomUUID().toString();
            prefs().edit().putString(KEY_TOKEN, accessToken).apply();
        }
        state = SessionState.OPENED;
        if (openRequest.callback != null) {
            openRequest.callback.call(this, state, null);
        }
    }

    /** No login activity is started by this stand-in, so no result is ever its own. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void closeAndClearTokenInformation() {
        prefs().edit().remove(KEY_TOKEN).apply();
        accessToken = null;
        state = SessionState.CLOSED;
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        /** The stand-in grants whatever is asked, so the list is not kept. */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }
}
