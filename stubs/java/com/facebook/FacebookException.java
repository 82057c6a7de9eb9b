package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookException (sign-in service, not rebuilt): the error
 * type that the stand-in Session and WebDialog report.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
