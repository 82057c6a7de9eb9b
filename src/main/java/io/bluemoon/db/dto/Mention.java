package io.bluemoon.db.dto;

import com.linkedin.android.spyglass.mentions.Mentionable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mentioned user inside a ContentMentionedText. It is shown as "@" + userName.
 */
public class Mention implements Mentionable {
    public int artistID;
    public long userID;
    public String userName;
    public String userImg;

    /** The text the mention occupies in the comment input; the timeline shows "@" before it. */
    @Override
    public String getPrimaryText() {
        return userName;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("userID", userID).put("userName", userName)
                .put("userImg", userImg).put("artistID", artistID);
    }

    public static Mention fromJson(JSONObject o) {
        Mention m = new Mention();
        m.userID = o.optLong("userID");
        m.userName = o.optString("userName");
        m.userImg = o.optString("userImg");
        m.artistID = o.optInt("artistID");
        return m;
    }
}
