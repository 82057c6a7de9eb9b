package io.bluemoon.db.dto;

import java.util.ArrayList;

/**
 * Anything whose body is a list of contents (posts, comments, notices, help, talks).
 */
public class ContentBaseDTO {
    protected ArrayList<Content> contents = new ArrayList<>();

    public void addContent(Content content) {
        contents.add(content);
    }

    public ArrayList<Content> getContents() {
        return contents;
    }

    public ContentMentionedText getFirstContentMentionedText() {
        for (Content c : contents) {
            if (c instanceof ContentMentionedText) return (ContentMentionedText) c;
        }
        return null;
    }

    /** The first content that is not text, or null. */
    public Content getFirstContentExceptText() {
        for (Content c : contents) {
            if (!(c instanceof ContentMentionedText)) return c;
        }
        return null;
    }

    /** The first text, or "" when there is none. */
    public String getFirstText() {
        ContentMentionedText cmt = getFirstContentMentionedText();
        return cmt == null ? "" : cmt.getText();
    }

    public ContentImage getFirstImage() {
        for (Content c : contents) {
            if (c instanceof ContentImage) return (ContentImage) c;
        }
        return null;
    }

    /** The link of the first image, YouTube thumbnail or link preview image, or null. */
    public String getFirstContentImageLink() {
        for (Content c : contents) {
            if (c instanceof ContentImage && ((ContentImage) c).imageInfoDTO != null) {
                return ((ContentImage) c).imageInfoDTO.url;
            } else if (c instanceof ContentYoutube && ((ContentYoutube) c).thumLink != null) {
                return ((ContentYoutube) c).thumLink;
            } else if (c instanceof ContentLink && ((ContentLink) c).imgUrl != null && ((ContentLink) c).imgUrl.length() > 0) {
                return ((ContentLink) c).imgUrl;
            }
        }
        return null;
    }

    /**
     * Tidies the texts once all contents are added: joins neighbouring plain runs and drops texts
     * left empty, so a text without mentions is stored as plain "ftext".
     */
    public void convertCMT() {
        ArrayList<Content> kept = new ArrayList<>();
        for (Content c : contents) {
            if (c instanceof ContentMentionedText) {
                ContentMentionedText cmt = (ContentMentionedText) c;
                cmt.mergeTexts();
                if (cmt.spans.isEmpty()) continue;
            }
            kept.add(c);
        }
        contents = kept;
    }
}
