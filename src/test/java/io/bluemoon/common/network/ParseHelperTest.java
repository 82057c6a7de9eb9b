/*
 * Feeds hand-built JSON bodies to ParseHelper and checks what it adds to the given list and what
 * it returns. msg builds a minimal post whose content is a JSON string holding one "ftext" part,
 * so getFirstText yields "post <id>". getMessageList appends the posts and returns a map of page
 * extras, or null when the result is "fail". getCommentList appends the comments and returns the
 * id used to ask for the next page.
 */
package io.bluemoon.common.network;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.MessageDTO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The timeline page and the comment page as the boards read them. */
@RunWith(RobolectricTestRunner.class)
public class ParseHelperTest {

    private static JSONObject msg(long id) throws Exception {
        return new JSONObject().put("messageID", id).put("userID", 1).put("userName", "u" + id)
                .put("content", "[{\"type\":\"ftext\",\"text\":\"post " + id + "\",\"style\":0}]");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messageListGivesPostsAndTheExtrasOfThePage() throws Exception {
        // The page holds two posts, the server time, three popular tags of which one is empty, and
        // a mission tag.
        String body = new JSONObject().put("result", "success")
                .put("MessageList", new JSONArray().put(msg(9)).put(msg(8)))
                .put("serverTime", 1234L)
                .put("hashTagPopularList", new JSONArray().put("sun").put("").put("moon"))
                .put("hashTagMissionText", "#sun").toString();
        ArrayList<MessageDTO> list = new ArrayList<>();
        HashMap<String, Object> extra = (HashMap<String, Object>) ParseHelper.getMessageList(list, body);

        assertEquals(2, list.size());
        assertEquals("post 8", list.get(1).getFirstText());
        assertEquals(1234L, extra.get("serverTime"));
        // The tags ["sun", "", "moon"] become "[#sun, #moon]": the empty tag is dropped and each
        // remaining tag is prefixed with "#".
        assertEquals("[#sun, #moon]", extra.get("hashTagPopularArrText").toString());
        assertEquals("#sun", extra.get("hashTagMissionText"));
        // talkList carries the whole raw body string unchanged.
        assertEquals(body, extra.get("talkList"));

        // The same list is reused. A body with no result key and an empty MessageList still
        // returns extras, and the missing serverTime defaults to -1. A "fail" body returns null,
        // and neither call adds rows, so the size stays 2.
        HashMap<String, Object> bare = (HashMap<String, Object>) ParseHelper.getMessageList(list,
                new JSONObject().put("MessageList", new JSONArray()).toString());
        assertEquals(-1L, bare.get("serverTime"));
        assertNull(ParseHelper.getMessageList(list, "{\"result\":\"fail\"}"));
        assertEquals(2, list.size());
    }

    @Test
    public void commentListReturnsTheLastCommentIdForPaging() throws Exception {
        // The comments have ids 31, 30 and 0. The id 0 row is still added, giving 3 rows, but the
        // returned paging id is 30, not 0.
        JSONArray arr = new JSONArray()
                .put(msg(0).put("commentID", 31).put("parentID", 9).put("messageType", 1))
                .put(msg(0).put("commentID", 30).put("parentID", 9).put("messageType", 1))
                .put(msg(0).put("commentID", 0));
        ArrayList<CommentDTO> list = new ArrayList<>();
        Object last = ParseHelper.getCommentList(list, new JSONObject().put("CommentList", arr).toString());
        assertEquals(30L, last);
        assertEquals(3, list.size());
        assertEquals(9, list.get(0).parentID);
        // messageType 1 is read back as the Board type's value.
        assertEquals(CommentDTO.MessageType.Board.value, list.get(0).messageType);
        assertEquals("post 0", list.get(1).getFirstText());
    }
}
