package io.bluemoon.values;

/**
 * Timeline filters. The ordinal travels in fragment arguments, so the order must not change;
 * value is the "target" sent to the server.
 */
public enum POST_FILTER {
    ALL(0), FRIENDS(1), SCORE(2), STAR_SNS(3);

    public final int value;

    POST_FILTER(int value) {
        this.value = value;
    }
}
