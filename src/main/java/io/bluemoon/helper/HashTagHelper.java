package io.bluemoon.helper;

import java.util.regex.Pattern;

/**
 * Hashtags in post text: "#" followed by anything up to a space or the next "#".
 */
public class HashTagHelper {
    public static final Pattern HASHTAG_PATTERN = Pattern.compile("#([^\\s#]+)");

    /** "tag" and "#tag" both give "#tag". */
    public static String toHashText(String text) {
        if (text == null) return "#";
        return text.startsWith("#") ? text : "#" + text;
    }
}
