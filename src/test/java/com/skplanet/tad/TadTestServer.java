package com.skplanet.tad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.mraid.view.MraidView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowWebView;

import stubserver.StandInServer;
import stubserver.TadRoutes;

/** Starts the stand-in ad servers and points a fresh SDK context at them. */
public final class TadTestServer {

    public static StandInServer start(Context context) throws Exception {
        Field instance = AdSdkContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StandInServer server = StandInServer.start(0);
        AdSdkContext sdk = AdSdkContext.getInstance(context);
        sdk.adPolicyUrl = server.baseUrl() + TadRoutes.POLICY;
        sdk.adRequestUrl = server.baseUrl() + TadRoutes.AD_REQUEST;
        sdk.adEventUrl = server.baseUrl() + TadRoutes.EVENT;
        return server;
    }

    /** Runs the main looper until the condition holds (the network work runs on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the creative page to be loaded into the view, then finishes the page as a WebView would. */
    public static String finishPage(final MraidView view) throws Exception {
        final ShadowWebView web = shadowOf(view);
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
        web.getWebViewClient().onPageFinished(view, page.baseUrl);
        shadowOf(Looper.getMainLooper()).idle();
        return page.data;
    }

    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Waits until the event logger has an event of this number. */
    public static void awaitEvent(final String kEvent) throws Exception {
        await(() -> TadRoutes.events().stream().anyMatch(e -> e.startsWith(kEvent + ":")));
    }
}
