/*
 * Robolectric test of WebViewActivity.startActivity. A real link must start the activity, whose
 * WebView loads that URL and whose action bar title is the link's host. An empty link must start
 * nothing.
 */
package io.bluemoon.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activities.SplashBaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensTheLinkTitledByItsSiteAndAnEmptyLinkOpensNothing() {
        // isAppFromSplash is static, so setting it here keeps it true for anything else run in the
        // same process.
        SplashBaseActivity.isAppFromSplash = true;
        Activity board = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://news.example/notice/1.html";

        WebViewActivity.startActivity(board, url, true);
        Intent started = shadowOf(board).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("news.example", activity.getSupportActionBar().getTitle().toString());

        // The empty string must not start an activity, so the board's next started intent stays
        // null.
        WebViewActivity.startActivity(board, "", true);
        assertNull(shadowOf(board).getNextStartedActivity());
    }
}
