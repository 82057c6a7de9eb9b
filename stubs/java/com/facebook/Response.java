package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x Response: carries only the error of a stand-in Request (null
 * when it succeeded).
 */
public class Response {

    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
