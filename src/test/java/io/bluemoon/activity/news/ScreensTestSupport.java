package io.bluemoon.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.common.network.InitUrlHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the menu screens' tests: the main menu's screens, list rows, the server's replies. */
public class ScreensTestSupport {
    /** The screen that the main screen's menu item starts, as the user's tap on it does. */
    public static <T extends Activity> T fromMainMenu(int itemId, Class<T> type) {
        EachStarActivity main = TabTestSupport.openTab(TabType.ALL);
        TabTestSupport.menu(main).performIdentifierAction(itemId, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The list laid out on a phone-sized screen, then its row at pos. */
    public static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The stand-in server's JSON reply to a path such as "/app/user/search?q=Fan". */
    public static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(InitUrlHelper.serverUrl + path).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
