package io.bluemoon.activity.lockscreen;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.daltator.activity.login.MainUserCtrl;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup of issue 12's screen tests: the stand-in server, waiting, login, list dialogs. */
public class LockTestSupport {

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        InitUrlHelper.serverUrl = server.baseUrl();
        RequestData.init(RuntimeEnvironment.getApplication());
        DBHandler.init(RuntimeEnvironment.getApplication());
        SplashBaseActivity.isAppFromSplash = true;
        return server;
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

    /** Signs up by e-mail on the server and marks the user logged in. */
    public static UserInfoDTO signUp(Activity activity, String name) throws Exception {
        final UserInfoDTO user = new UserInfoDTO();
        user.loginType = UserInfoDTO.LoginType.Email;
        user.email = name + "@fandom.test";
        user.password = "pw";
        user.name = name;
        final String[] raw = new String[1];
        RequestData.get().request(InitUrlHelper.insertUserWith(user), new RequestDataListener() {
            public void OnDownloadComplete(String result, String rawJson) { raw[0] = rawJson; }
            public void OnFail() { raw[0] = ""; }
        });
        await(() -> raw[0] != null);
        user.userIndex = new JSONObject(raw[0]).getLong("userIndex");
        MainUserCtrl.getInstance().loginSuccess(activity, user, false);
        return user;
    }

    /** The list of the newest list dialog shown in the activity. */
    public static ListView lastDialogList(FragmentActivity activity) {
        Fm_Dlg_Listview last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fm_Dlg_Listview) last = (Fm_Dlg_Listview) f;
        }
        return last.getListView();
    }

    /** Taps the row whose item id is id, as the user would. */
    public static void tapRow(ListView lv, long id) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItemId(i) == id) {
                lv.performItemClick(null, i, id);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }
}
