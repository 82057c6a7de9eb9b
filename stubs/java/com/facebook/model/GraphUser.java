package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3.x GraphUser: the user a stand-in "/me" Request answers with.
 */
public interface GraphUser {

    String getId();

    String getName();
}
