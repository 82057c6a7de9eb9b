/*
 * Maps each tab kind to its tab position, which depends on whether the app is the official one; a
 * null activity counts as non-official. Outside the official app AGENCY gets 99, a value no other
 * tab uses, and the tabs after it move down by one. For example, position 2 is AGENCY in the
 * official app and FIRE otherwise. fromPos reverses this mapping, and hasFloatingButtonPos uses it
 * to pick out the ALL, FIRE and VOICE tabs.
 */
package io.bluemoon.activity.eachStar;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.OfficialUtil;

public enum TabType {
    ALL {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return 0;
        }
    },
    STAR {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return 1;
        }
    },
    AGENCY {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return activity != null && OfficialUtil.isOfficialApp(activity) ? 2 : 99;
        }
    },
    FIRE {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return activity != null && OfficialUtil.isOfficialApp(activity) ? 3 : 2;
        }
    },
    PHOTO {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return activity != null && OfficialUtil.isOfficialApp(activity) ? 4 : 3;
        }
    },
    SCHEDULE {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return activity != null && OfficialUtil.isOfficialApp(activity) ? 5 : 4;
        }
    },
    VIDEO {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return activity != null && OfficialUtil.isOfficialApp(activity) ? 6 : 5;
        }
    },
    VOICE {
        @Override
        public int getTabTypePos(FandomBaseActivity activity) {
            return activity != null && OfficialUtil.isOfficialApp(activity) ? 7 : 6;
        }
    };

    public abstract int getTabTypePos(FandomBaseActivity activity);

    public static boolean hasFloatingButtonPos(FandomBaseActivity activity, int pos) {
        TabType tabType = TabType.fromPos(activity, pos);
        return tabType == TabType.ALL || tabType == TabType.FIRE || tabType == TabType.VOICE;
    }

    /**
     * Checks every value, and the last one that matches wins. Positions are distinct for a given
     * activity, so at most one matches.
     */
    public static TabType fromPos(FandomBaseActivity activity, int position) {
        TabType result = null;

        for (TabType tabType : TabType.values()) {

            if (position == tabType.getTabTypePos(activity)) {
                result = tabType;
            }
        }

        // A position no tab uses, such as 8 outside the official app, becomes ALL, so
        // hasFloatingButtonPos also returns true for it.
        if (result == null) {
            result = ALL;
        }

        return result;
    }
}
