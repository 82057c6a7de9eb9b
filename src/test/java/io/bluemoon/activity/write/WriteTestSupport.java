package io.bluemoon.activity.write;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TimelineTestSupport;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ContentMentionedText;

/** Shared steps of the write tests: login, the main screen, posts. */
public class WriteTestSupport {

    /** The main screen with a user signed up by e-mail on the server and logged in. */
    public static EachStarActivity mainScreenLoggedIn(String name) throws Exception {
        EachStarActivity main = Robolectric.buildActivity(EachStarActivity.class).setup().get();
        TabTestSupport.signUp(main, name);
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

    /** Posts a text as the logged-in user; returns the post as stored. */
    public static MessageDTO postText(String text) throws Exception {
        ContentMentionedText content = new ContentMentionedText();
        content.addText(text);
        MessageDTO post = new MessageDTO();
        post.addContent(content);
        return post(post);
    }
}
