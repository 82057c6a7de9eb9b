package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x SessionState: the states the stand-in Session passes through.
 */
public enum SessionState {
    /** Built with no stored token. */
    CREATED,
    /** Built with a token stored by an earlier login. */
    CREATED_TOKEN_LOADED,
    OPENED,
    CLOSED
}
