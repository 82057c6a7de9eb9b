package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException: reported when the user
 * closes a stand-in dialog without finishing it.
 */
public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
