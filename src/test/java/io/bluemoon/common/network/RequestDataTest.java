/*
 * Tests RequestData's listener callbacks and the login session against the test server. call
 * records the callbacks in order as "start", the result word followed by the raw JSON, "fail" and
 * "end", then waits until "end" arrives. login posts an e-mail user and returns the reply's
 * userIndex. RequestArrayDataTest reuses both helpers.
 */
package io.bluemoon.common.network;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.CommonUtil;
import stubserver.StandInServer;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** The callbacks of one RequestData call, in order. */
    static List<String> call(String url) throws Exception {
        final List<String> events = new ArrayList<>();
        RequestData.get().request(url, new RequestDataListener() {
            public void OnThreadStart() { events.add("start"); }
            public void OnDownloadComplete(String result, String rawJson) { events.add(result); events.add(rawJson); }
            public void OnFail() { events.add("fail"); }
            public void OnThreadEnd() { events.add("end"); }
        });
        await(() -> events.contains("end"));
        return events;
    }

    /** Logs in by e-mail; returns the reply's user index. */
    static long login(String email, String password) throws Exception {
        UserInfoDTO user = new UserInfoDTO();
        user.loginType = UserInfoDTO.LoginType.Email;
        user.email = email;
        user.password = password;
        List<String> events = call(InitUrlHelper.insertUserWith(user));
        // Events arrive as start, result word, raw JSON, end, so index 1 is the result and index 2
        // is the JSON.
        assertEquals("success", events.get(1));
        return new JSONObject(events.get(2)).getLong("userIndex");
    }

    @Test
    public void loginKeepsTheSessionAndResultWordsReachTheListener() throws Exception {
        UserInfoDTO wrong = new UserInfoDTO();
        wrong.loginType = UserInfoDTO.LoginType.Email;
        wrong.email = "fan@fandom.test";
        wrong.password = "nope";
        // A wrong password still reaches OnDownloadComplete, with the result word "fail". The
        // events are therefore start, "fail", JSON, end, and "end" sits at index 3.
        List<String> events = call(InitUrlHelper.insertUserWith(wrong));
        assertEquals("start", events.get(0));
        assertEquals("fail", events.get(1));
        assertEquals("end", events.get(3));
        // Before any login there is no session, so asking for the points gives "fail".
        assertEquals("fail", call(InitUrlHelper.getMyPoint()).get(1));

        login("fan@fandom.test", "fan");
        // Login stores the session in the "UserInfo" preferences under "sessionID". The default
        // "null" means nothing was stored.
        String session = CommonUtil.getSharedPreferences(RuntimeEnvironment.getApplication(), "UserInfo", "sessionID", "null");
        assertTrue(!session.equals("null") && !session.isEmpty());
        events = call(InitUrlHelper.getMyPoint());
        assertEquals("success", events.get(1));
        assertEquals(100, new JSONObject(events.get(2)).getInt("point"));

        CommentDTO comment = new CommentDTO();
        // No post exists with id 999999, and the server's "parent_deleted" word reaches the
        // listener as the result.
        comment.parentID = 999999;
        comment.messageType = CommentDTO.MessageType.Board.value;
        assertEquals("parent_deleted", call(InitUrlHelper.insertComment("280229", comment)).get(1));
    }

    @Test
    public void unreachableServerCallsOnFail() throws Exception {
        // The URL is built while the server runs, and the server is then stopped, so the request
        // cannot connect. Only start, fail and end are recorded: 3 events, with no download
        // callback.
        StandInServer gone = StandInServer.start(0);
        InitUrlHelper.serverUrl = gone.baseUrl();
        String url = InitUrlHelper.getMyPoint();
        gone.stop();
        List<String> events = call(url);
        assertEquals(3, events.size());
        assertEquals("fail", events.get(1));
    }
}
