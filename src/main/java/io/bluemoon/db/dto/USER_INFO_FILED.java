package io.bluemoon.db.dto;

/**
 * Fields of the logged-in user that are stored one by one.
 */
public enum USER_INFO_FILED {
    sessionID, userIndex, name, imgUrl, email, point
}
