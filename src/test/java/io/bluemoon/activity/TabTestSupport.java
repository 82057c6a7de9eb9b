package io.bluemoon.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.daltator.fandomMainLibrary.R;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.activity.eachStar.TimelineTestSupport;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dao.DBHandler;
import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the main screen's tab tests: the stand-in server, waiting, the main screen on a tab. */
public class TabTestSupport {

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        InitUrlHelper.serverUrl = server.baseUrl();
        RequestData.init(RuntimeEnvironment.getApplication());
        DBHandler.init(RuntimeEnvironment.getApplication());
        SplashBaseActivity.isAppFromSplash = true;
        return server;
    }

    /** Starts the stand-in server before each test and stops it after. */
    public static class ServerRule extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Throwable {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
            InitUrlHelper.serverUrl = null;
        }
    }

    /** The screen's action bar menu as it is shown now. */
    public static Menu menu(FandomBaseActivity activity) {
        activity.supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Runs the main looper until done, at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The main screen, moved to a tab as a tap on it does. */
    public static EachStarActivity openTab(TabType tab) {
        EachStarActivity activity = Robolectric.buildActivity(EachStarActivity.class).setup().get();
        activity.fm_EachStarMain.vpMain.setCurrentItem(tab.getTabTypePos(activity));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The tab's fragment of that class (the one the main screen's pager holds), once it is on screen. */
    public static <T extends FragmentBase> T shown(FandomBaseActivity activity, Class<T> type) throws Exception {
        final FragmentBase fm = activity.getFragment(type);
        await(() -> fm.getView() != null);
        return type.cast(fm);
    }

    /** The newest dialog fragment of that class shown in the activity. */
    public static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) last = type.cast(f);
        }
        return last;
    }

    /** Signs up by e-mail on the server (the session is kept) and marks the user logged in. */
    public static void signUp(Activity activity, String name) throws Exception {
        TimelineTestSupport.login(activity, name + "@fandom.test", "pw", name);
    }
}
