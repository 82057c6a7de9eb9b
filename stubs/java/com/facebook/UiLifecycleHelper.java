package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper (sign-in service, not rebuilt). It keeps the
 * share dialog's pending call and hands that call's activity result to the FacebookDialog.Callback;
 * on resume it opens a session whose token was stored by an earlier login.
 */
public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session.Builder(activity).build();
            Session.setActiveSession(session);
        }
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
            session.openForRead(new Session.OpenRequest(activity).setCallback(callback));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data, null);
    }

    /**
     * The tracked share call completes with "completionGesture" "post" on RESULT_OK and "cancel"
     * otherwise. Other results go to the active session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (pendingCall == null || pendingCall.getRequestCode() != requestCode) return;
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        if (dialogCallback != null) {
            Bundle result = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
            result.putString("completionGesture", resultCode == Activity.RESULT_OK ? "post" : "cancel");
            dialogCallback.onComplete(call, result);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        pendingCall = null;
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }
}
