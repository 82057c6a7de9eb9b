package io.bluemoon.utils;

import io.bluemoon.db.dao.DBHandler;

/**
 * First-run and once-a-day checks, kept in DBHandler's flags and update days (DBHandler gets its
 * Context when the application starts).
 */
public class Check {
    private static final String FIRST_RUN = "firstRun:";

    /** True until setFirstRun(key) has been called. */
    public static boolean isFirst(String key) {
        return !DBHandler.getInstance().getLastUpdateForBoolean(FIRST_RUN + key);
    }

    public static void setFirstRun(String key) {
        DBHandler.getInstance().insertUpdateDayForBoolean(true, FIRST_RUN + key);
    }

    /** True when the category's data was already updated today. */
    public static boolean isUpdatedToday(String category) {
        return DBHandler.getInstance().isUpdatedToday(category);
    }
}
