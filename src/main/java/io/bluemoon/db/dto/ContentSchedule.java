package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

/**
 * A schedule card. Only the page ID is stored; scheduleDTO is filled once the page is fetched.
 */
public class ContentSchedule extends Content {
    private int pageID;
    public ScheduleDTO scheduleDTO;

    public ContentSchedule(int pageID) {
        this.pageID = pageID;
    }

    public int getPageID() {
        return pageID;
    }

    public boolean isParsed() {
        return scheduleDTO != null;
    }

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toScheduleJson(pageID);
    }

    public static ContentSchedule fromJson(JSONObject content) {
        return new ContentSchedule(JSonMessageUtil.fromScheduleJson(content));
    }

    @Override
    public int getViewType() {
        return 203;
    }
}
