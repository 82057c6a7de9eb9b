package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text made of PlainText and Mention spans, in order. Without mentions it is stored as plain
 * "ftext"; with mentions as "fmtext", whose "spans" array rebuilds the spans (an object with
 * "text" is plain text, one with "userID" a mention). Both forms carry the whole text in "text".
 */
public class ContentMentionedText extends Content {
    public ArrayList<Object> spans = new ArrayList<>();
    public int style;

    public void addText(String text) {
        if (text != null && text.length() > 0) {
            spans.add(new PlainText(text));
        }
    }

    public void addMention(Mention mention) {
        if (mention != null) {
            spans.add(mention);
        }
    }

    public boolean hasMention() {
        for (Object span : spans) {
            if (span instanceof Mention) return true;
        }
        return false;
    }

    /** The displayed text: plain runs as they are, each mention as "@" + userName. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Object span : spans) {
            if (span instanceof PlainText) {
                sb.append(((PlainText) span).text);
            } else if (span instanceof Mention) {
                sb.append('@').append(((Mention) span).userName);
            }
        }
        return sb.toString();
    }

    /** Joins neighbouring plain runs into one. */
    void mergeTexts() {
        ArrayList<Object> merged = new ArrayList<>();
        for (Object span : spans) {
            Object last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (span instanceof PlainText && last instanceof PlainText) {
                merged.set(merged.size() - 1, new PlainText(((PlainText) last).text + ((PlainText) span).text));
            } else {
                merged.add(span);
            }
        }
        spans = merged;
    }

    @Override
    public JSONObject toJSONObject() {
        if (!hasMention()) {
            return JSonMessageUtil.toTextJson(getText(), style);
        }
        try {
            JSONArray arr = new JSONArray();
            for (Object span : spans) {
                if (span instanceof PlainText) {
                    arr.put(new JSONObject().put("text", ((PlainText) span).text));
                } else if (span instanceof Mention) {
                    arr.put(((Mention) span).toJSONObject());
                }
            }
            return new JSONObject().put("type", "fmtext").put("text", getText()).put("spans", arr);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Reads a plain "ftext" piece. */
    public static ContentMentionedText fromContentTextJson(JSONObject content) {
        ContentMentionedText cmt = new ContentMentionedText();
        cmt.addText(content.optString("text"));
        cmt.style = content.optInt("style");
        return cmt;
    }

    /** Reads an "fmtext" piece; without "spans" the whole text becomes one plain run. */
    public static ContentMentionedText fromJson(JSONObject content) {
        ContentMentionedText cmt = new ContentMentionedText();
        JSONArray arr = content.optJSONArray("spans");
        if (arr == null) {
            cmt.addText(content.optString("text"));
            return cmt;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            if (o.has("userID")) {
                cmt.addMention(Mention.fromJson(o));
            } else {
                cmt.addText(o.optString("text"));
            }
        }
        return cmt;
    }

    @Override
    public int getViewType() {
        return 201;
    }
}
