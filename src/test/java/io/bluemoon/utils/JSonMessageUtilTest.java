/*
 * Parses a message whose content string holds one piece of each kind, checks each typed DTO, then
 * converts back through ServerMessageDTO and compares the JSON. A second test round-trips a
 * message through a Bundle flattened into a Parcel. A third builds comments to check when
 * convertCMT keeps mention text and when it yields plain text.
 */
package io.bluemoon.utils;

import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ServerMessageDTO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A post's contents JSON to DTOs and back, as the timeline, the detail screen and comments use it. */
@RunWith(RobolectricTestRunner.class)
public class JSonMessageUtilTest {

    /**
     * Eight pieces; index 6, fnew, is an unknown kind. Key order inside each piece matters,
     * because the round trip below compares strings and Android's JSONObject keeps insertion
     * order.
     */
    static final String CONTENTS = "["
            + "{\"type\":\"fmtext\",\"text\":\"hi @Ann ok\",\"spans\":[{\"text\":\"hi \"},"
            + "{\"userID\":7,\"userName\":\"Ann\",\"userImg\":\"a.png\",\"artistID\":280229},{\"text\":\" ok\"}]},"
            + "{\"type\":\"fimg\",\"url\":\"http://i/1.gif\",\"index\":3,\"frame\":true,\"dominantColor\":\"#112233\",\"width\":40,\"height\":30},"
            + "{\"type\":\"fytube\",\"url\":\"https://www.youtube.com/watch?v=abcDEF12345\"},"
            + "{\"type\":\"fspage\",\"index\":12},"
            + "{\"type\":\"fvoice\",\"url\":\"v.mp3\",\"artistName\":\"Bo\",\"artistImage\":\"b.png\",\"voiceContent\":\"hello\","
            + "\"voiceUploader\":\"Cy\",\"voiceTagPresetID\":5,\"voiceIndex\":9},"
            + "{\"type\":\"fmlink\",\"url\":\"http://x.example/a\",\"title\":\"T\",\"desc\":\"D\",\"imageUrl\":\"http://x.example/i.png\"},"
            + "{\"type\":\"fnew\",\"x\":1},"
            + "{\"type\":\"fedited\",\"time\":\"2026-12-01 10:00:00\"}]";

    /**
     * content goes in as a JSON string, not a nested array, and starTimeArtistTagPresetIDs as the
     * comma list "3,7".
     */
    static JSONObject message(long id, String contents) throws Exception {
        return new JSONObject().put("messageID", id).put("userID", 42).put("userName", "Dee").put("artistID", 280229)
                .put("registTime", "2026-12-01 09:00:00").put("likeCount", 2).put("content", contents)
                .put("starTimeArtistTagPresetIDs", "3,7");
    }

    @Test
    public void parsesEveryContentKindAndWritesTheSameJsonBack() throws Exception {
        MessageDTO m = MessageDTO.parse(message(15, CONTENTS));
        ArrayList<Content> c = m.getContents();
        assertEquals(7, c.size()); // the unknown "fnew" piece is dropped
        // The numeric artistID comes out as a String on MessageDTO and as an int again on
        // ServerMessageDTO.
        assertEquals("280229", m.artistID);
        assertEquals(15, m.messageID);
        assertEquals(7, m.starTimeArtistTagPresetIDs[1]);

        ContentMentionedText text = (ContentMentionedText) c.get(0);
        // The text joins the spans, writing the mention as @ plus its name: "hi " + "@Ann" + "
        // ok".
        assertEquals("hi @Ann ok", text.getText());
        // Span 1 is the Mention between the two text spans.
        assertEquals(7, ((Mention) text.spans.get(1)).userID);
        ContentImage img = (ContentImage) c.get(1);
        assertTrue(img.imageInfoDTO.hasFrame);
        assertEquals("#112233", img.imageInfoDTO.dominateColor_HexStr);
        // The thumbnail is built from the id after v=: abcDEF12345 goes to
        // img.youtube.com/vi/abcDEF12345/hqdefault.jpg.
        assertEquals("https://img.youtube.com/vi/abcDEF12345/hqdefault.jpg", ((ContentYoutube) c.get(2)).thumLink);
        // The fspage index, 12, is read as the page id.
        assertEquals(12, ((ContentSchedule) c.get(3)).getPageID());
        assertEquals("Cy", ((ContentVoice) c.get(4)).voiceUploader);
        assertEquals("http://x.example/i.png", ((ContentLink) c.get(5)).imgUrl);
        assertEquals("2026-12-01 10:00:00", ((ContentEdited) c.get(6)).time);
        assertEquals("hi @Ann ok", m.getFirstText());
        assertEquals("http://i/1.gif", m.getFirstContentImageLink());

        ServerMessageDTO s = JSonMessageUtil.convertMsg(m);
        assertEquals(280229, s.artistID);
        JSONArray expected = new JSONArray(CONTENTS);
        // Drops fnew, which the DTOs do not keep; every other piece must come back exactly once
        // both sides are normalised through JSONArray.
        expected.remove(6);
        assertEquals(expected.toString(), new JSONArray(s.content).toString());
        // Parsing the server content again and re-serialising must give the very same string.
        assertEquals(s.content, JSonMessageUtil.toJson(JSonMessageUtil.convertServerMsg(s).getContents()));
    }

    @Test
    public void messageSurvivesABundleWithItsContents() throws Exception {
        MessageDTO m = MessageDTO.parse(message(15, CONTENTS));
        // A non-numeric value shows the parcel carries artistID as a string, unparsed.
        m.artistID = "not-a-number";
        Bundle b = new Bundle();
        b.putParcelable(MessageDTO.CLASS_NAME, m);
        Parcel p = Parcel.obtain();
        b.writeToParcel(p, 0);
        // Reading must start from position 0; after writing, the position sits at the end of the
        // data.
        p.setDataPosition(0);
        // The class loader lets the Bundle find MessageDTO's CREATOR when unparcelling.
        Bundle back = p.readBundle(MessageDTO.class.getClassLoader());
        p.recycle();
        MessageDTO r = back.getParcelable(MessageDTO.CLASS_NAME);
        assertEquals("not-a-number", r.artistID);
        assertEquals(15, r.messageID);
        assertEquals(2, r.likeCount);
        // Contents are compared as serialised JSON, which covers every piece kind at once.
        assertEquals(JSonMessageUtil.toJson(m.getContents()), JSonMessageUtil.toJson(r.getContents()));
    }

    /** A comment is built the way CommentHelper splits the input around its mentions. */
    @Test
    public void commentTextIsPlainWithoutMentionsAndKeepsThemOtherwise() throws Exception {
        Mention ann = new Mention();
        ann.userID = 7;
        ann.userName = "Ann";
        CommentDTO withMention = new CommentDTO();
        ContentMentionedText cmt = new ContentMentionedText();
        cmt.addText("hi ");
        cmt.addMention(ann);
        // The empty trailing text span adds nothing, so the text read back is "hi @Ann".
        cmt.addText("");
        withMention.addContent(cmt);
        withMention.convertCMT();
        JSONObject json = withMention.getFirstContentMentionedText().toJSONObject();
        // With a mention present, convertCMT keeps the piece as fmtext.
        assertEquals("fmtext", json.getString("type"));
        assertEquals("hi @Ann", ContentMentionedText.fromJson(json).getText());

        CommentDTO plain = new CommentDTO();
        ContentMentionedText only = new ContentMentionedText();
        only.addText("a");
        only.addText("b");
        plain.addContent(only);
        // Two text spans and no mention, plus an empty piece; after convertCMT one ftext remains,
        // with the spans joined to "ab" and style 0.
        plain.addContent(new ContentMentionedText());
        plain.convertCMT();
        assertEquals(1, plain.getContents().size());
        // The regex strips the outer brackets of the one-element array.
        assertEquals("{\"type\":\"ftext\",\"text\":\"ab\",\"style\":0}", JSonMessageUtil.toJson(plain.getContents()).replaceAll("^\\[|\\]$", ""));
        // Only text is left, so there is no non-text piece to return.
        assertNull(plain.getFirstContentExceptText());
    }
}
