/*
 * The launcher is found from the manifest by resolving an ACTION_MAIN, CATEGORY_LAUNCHER intent in
 * the app's package. open builds each activity from the class named in its intent, and the loop
 * keeps following started intents while the current screen is finishing. The main looper then runs
 * for a while so background loads can post their results, and the tab labels and the AdView are
 * found by recursive walks over the view tree. InitUrlHelper.serverUrl and AdManager.serverUrl are
 * static, so both are set before the launch and cleared in finally.
 */
package io.bluemoon.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.admixer.AdView;

import io.bluemoon.ad.AdManager;
import io.bluemoon.common.network.InitUrlHelper;
import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine (the README's start command, mvn -q -B test -Dtest=StartHost):
 * starts the stand-in server, opens the manifest's launcher under Robolectric, follows the screens
 * it starts until one stays, and prints where it landed: activity, title, tab labels and the ad
 * network whose ad the banner slot shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        InitUrlHelper.serverUrl = server.baseUrl();
        AdManager.serverUrl = server.baseUrl();
        try {
            // resolveActivity returns the manifest's launcher activity for this package;
            // setClassName then gives the intent the explicit component that open needs.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            intent.setClassName(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            Activity screen = open(intent);
            // peekNextStartedActivity leaves the intent queued and getNextStartedActivity takes
            // it, so each started screen is opened once; for example a launcher that finishes into
            // a splash, which finishes into the main screen, stops at the main screen.
            while (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) {
                screen = open(shadowOf(screen).getNextStartedActivity());
            }
            // 100 rounds of running the looper and sleeping 10 ms give the network threads about a
            // second to post their results.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            System.out.println("landed on: " + screen.getClass().getName());
            // The title is printed only when the screen uses a support action bar.
            if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
                System.out.println("title: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
            }
            List<CharSequence> labels = new ArrayList<>();
            // Collects the tab texts of each TabLayout in depth-first order.
            tabLabels(screen.getWindow().getDecorView(), labels);
            System.out.println("tabs: " + labels);
            // The first AdView in depth-first order, or null if the screen has none.
            AdView ad = adView(screen.getWindow().getDecorView());
            // Robolectric's window manager never tells the window it is shown, as a device's does.
            screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            // Up to 500 rounds, each moving the looper clock 10 ms and sleeping 10 ms, until the
            // view reports which adapter filled it; with no AdView the loop does not run.
            for (int i = 0; i < 500 && ad != null && ad.getCurrentAdapterName() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            System.out.println("ad: " + (ad == null ? null : ad.getCurrentAdapterName()));
        } finally {
            // The server is stopped and both static URLs cleared even if the launch failed.
            server.stop();
            InitUrlHelper.serverUrl = null;
            AdManager.serverUrl = null;
        }
    }

    private static void tabLabels(View view, List<CharSequence> labels) {
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            // A TabLayout's own children are not searched; its labels come from its tabs.
            for (int i = 0; i < tabs.getTabCount(); i++) labels.add(tabs.getTabAt(i).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tabLabels(((ViewGroup) view).getChildAt(i), labels);
        }
    }

    private static AdView adView(View view) {
        if (view instanceof AdView) return (AdView) view;
        // The instanceof test in the loop condition makes a leaf view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdView ad = adView(((ViewGroup) view).getChildAt(i));
            if (ad != null) return ad;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The unchecked cast relies on the intent's component naming an Activity subclass; a class
        // that is not one fails inside buildActivity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
