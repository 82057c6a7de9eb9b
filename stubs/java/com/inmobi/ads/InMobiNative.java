package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the InMobi SDK's InMobiNative (ad service, not rebuilt). load() calls no network: it
 * answers on the main thread with a plain ad whose content is a small JSON object (title,
 * description, landingURL). bind() remembers the view the ad is shown in; detachFromView()
 * forgets it.
 */
public class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, String reason);
    }

    private final long placementId;
    private final NativeAdListener listener;
    private JSONObject adContent;
    private View boundView;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject content = new JSONObject();
                    content.put("title", "Sponsored");
                    content.put("description", "Stand-in native ad " + placementId);
                    content.put("landingURL", "");
                    adContent = content;
                } catch (JSONException e) {
                    if (listener != null) listener.onAdLoadFailed(InMobiNative.this, e.toString());
                    return;
                }
                if (listener != null) listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    /** The loaded content, or null before load() has answered. */
    public JSONObject getAdContent() {
        return adContent;
    }

    public static void bind(View view, InMobiNative ad) {
        ad.boundView = view;
    }

    public void detachFromView() {
        boundView = null;
    }
}
