package io.bluemoon.activity.write;

import android.os.Looper;

import com.daltator.activity.login.MainUserCtrl;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup of issue 9's tests: the stand-in server, waiting, login, the main screen, posts. */
public class WriteTestSupport {

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        InitUrlHelper.serverUrl = server.baseUrl();
        RequestData.init(RuntimeEnvironment.getApplication());
        DBHandler.init(RuntimeEnvironment.getApplication());
        SplashBaseActivity.isAppFromSplash = true;
        return server;
    }

    /** Runs the main looper, its clock moving on, until done; at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The main screen with a user signed up by e-mail on the server and logged in. */
    public static EachStarActivity mainScreenLoggedIn(String name) throws Exception {
        UserInfoDTO user = new UserInfoDTO();
        user.loginType = UserInfoDTO.LoginType.Email;
        user.email = name + "@fandom.test";
        user.password = "pw";
        user.name = name;
        user.userIndex = new JSONObject(get(InitUrlHelper.insertUserWith(user))).getLong("userIndex");
        EachStarActivity main = Robolectric.buildActivity(EachStarActivity.class).setup().get();
        MainUserCtrl.getInstance().loginSuccess(main, user, false);
        return main;
    }

    /** The reply to one request the app makes. */
    public static String get(String url) throws Exception {
        final String[] raw = new String[1];
        RequestData.get().request(url, new RequestDataListener() {
            public void OnDownloadComplete(String result, String rawJson) { raw[0] = rawJson; }
            public void OnFail() { raw[0] = ""; }
        });
        await(() -> raw[0] != null);
        return raw[0];
    }

    /** A post as the server has it now. */
    public static MessageDTO fetch(long messageID) throws Exception {
        String raw = get(InitUrlHelper.getMessage("280229", messageID));
        return MessageDTO.parse(new JSONObject(raw).getJSONObject("Message"));
    }

    /** Posts the message's contents as the logged-in user; returns the post as stored. */
    public static MessageDTO post(MessageDTO dto) throws Exception {
        String raw = get(InitUrlHelper.insertMessage("280229", dto));
        return fetch(new JSONObject(raw).getLong("messageID"));
    }
}
