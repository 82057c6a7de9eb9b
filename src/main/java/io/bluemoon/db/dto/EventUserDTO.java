package io.bluemoon.db.dto;

import org.json.JSONObject;

/**
 * A user who joined an event. No screen reads a joined user's fields, so it holds none.
 */
public class EventUserDTO {

    public static EventUserDTO parse(JSONObject data) {
        return new EventUserDTO();
    }
}
