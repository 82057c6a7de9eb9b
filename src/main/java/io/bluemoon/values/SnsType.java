package io.bluemoon.values;

import com.daltator.fandomMainLibrary.R;

/**
 * Social networks the star posts from. Star SNS posts carry the network's name as their user
 * name, e.g. "Twitter" or "instagram".
 */
public enum SnsType {
    Twitter {
        @Override public int getIcon_Gray() { return R.drawable.icon_sns_twitter_gray; }
    },
    Instagram {
        @Override public int getIcon_Gray() { return R.drawable.icon_sns_instagram_gray; }
    },
    Facebook {
        @Override public int getIcon_Gray() { return R.drawable.icon_sns_facebook_gray; }
    },
    Etc {
        @Override public int getIcon_Gray() { return R.drawable.icon_sns_etc_gray; }
    };

    public abstract int getIcon_Gray();

    /** Case-insensitive; an unknown or null name gives Etc. */
    public static SnsType fromString(String name) {
        if (name != null) {
            for (SnsType t : values()) {
                if (t.name().equalsIgnoreCase(name.trim())) {
                    return t;
                }
            }
        }
        return Etc;
    }
}
