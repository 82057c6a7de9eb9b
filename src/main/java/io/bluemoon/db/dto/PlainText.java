package io.bluemoon.db.dto;

/**
 * A run of ordinary text inside a ContentMentionedText.
 */
public class PlainText {
    public String text;

    public PlainText(String text) {
        this.text = text;
    }
}
