/*
 * canPresentShareDialog ignores the features passed and checks only that the Facebook app's
 * package is installed. The SDK's own check also weighs the requested features against what the
 * installed app supports.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x FacebookDialog share dialog (sharing service, not rebuilt).
 * It can be presented only when the Facebook app is installed; present() then hands the link to
 * that app with a plain ACTION_SEND and returns the PendingCall that UiLifecycleHelper tracks.
 */
public class FacebookDialog {

    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final int REQUEST_CODE = 0xface;

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        private final UUID callId = UUID.randomUUID();
        private final int requestCode;
        private final Intent requestIntent;

        PendingCall(int requestCode, Intent requestIntent) {
            this.requestCode = requestCode;
            this.requestIntent = requestIntent;
        }

        public UUID getCallId() {
            return callId;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public Intent getRequestIntent() {
            return requestIntent;
        }
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private final Activity activity;
    private final Bundle params;

    private FacebookDialog(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
    }

    public PendingCall present() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("name"));
        intent.putExtra(Intent.EXTRA_TEXT, params.getString("link"));
        intent.putExtras(params);
        PendingCall call = new PendingCall(REQUEST_CODE, intent);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return call;
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setPlace(String place) {
            params.putString("place", place);
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            params.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            params.putString("caption", caption);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            params.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            params.putString("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, params);
        }
    }
}
