package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookRequestError: the error a stand-in Request answers
 * with (code and message only).
 */
public class FacebookRequestError {

    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
