package io.bluemoon.values;

/**
 * Build-wide switches.
 */
public class Values {
    /** Google Analytics events are sent only when this is true. */
    public static final boolean USE_GA = true;
}
