package com.igaworks.adpopcorn.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.CoreConfig;
import com.igaworks.adpopcorn.cores.common.ImageDownloader;
import com.igaworks.adpopcorn.cores.model.Campaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's offerwall example on this machine (mvn -q -B test -Dtest=OfferwallHost): a host
 * activity runs the example's lines as written, with serverUrl the stand-in server started on a free
 * port; the offerwall screen is built from the intent it started, and the campaigns it lists are printed
 * (the server stops once their pictures are fetched).
 */
@RunWith(RobolectricTestRunner.class)
public class OfferwallHost {

    @Test
    public void open() throws Exception {
        StandInServer server = StandInServer.start(0);
        String serverUrl = server.baseUrl();
        String setting = CoreConfig.serverUrl;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            CoreConfig.serverUrl = serverUrl;
            host.startActivity(new Intent(host, ApOfferWallActivity_NT.class)
                    .putExtra("usn", "fan-1")
                    .putExtra("mediaKey", "fandom-media"));

            Intent started = shadowOf(host).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(ApOfferWallActivity_NT.class, started).setup().get();
            ApOfferWallLayout layout = (ApOfferWallLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < 1000 && !layout.loadFinished; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            System.out.println("opened: " + screen.getClass().getName());
            for (Campaign campaign : layout.displayedCampaigns) {
                System.out.println("campaign: " + campaign.getName());
            }
            // The campaigns' pictures are fetched before the server stops.
            for (Thread download : Thread.getAllStackTraces().keySet()) {
                if (download instanceof ImageDownloader) download.join();
            }
        } finally {
            CoreConfig.serverUrl = setting;
            server.stop();
        }
    }
}
