package io.bluemoon.db.dto;

import io.bluemoon.activity.pointcharge.PointLogType;

/**
 * One entry of the point log.
 */
public class PointHistoryDTO {
    public PointLogType type;
    public int point;
    public String regTime;
    public String subTitle;
}
