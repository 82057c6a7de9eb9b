package io.bluemoon.activity.write;

import com.daltator.activity.login.MainUserCtrl;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TimelineTestSupport;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import stubserver.StandInServer;

/** Shared setup of issue 9's tests: the stand-in server, login, the main screen, posts. */
public class WriteTestSupport {

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        InitUrlHelper.serverUrl = server.baseUrl();
        RequestData.init(RuntimeEnvironment.getApplication());
        DBHandler.init(RuntimeEnvironment.getApplication());
        SplashBaseActivity.isAppFromSplash = true;
        return server;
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
        return TimelineTestSupport.call(url)[1];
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
