package io.bluemoon.utils;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

public class YoutubeUtil {

    /** What the video tab searches YouTube for (the youtubeSearchTarget string), or null when unset. */
    public static String getDefaultSearchTarget(Context context) {
        String target = context.getString(R.string.youtubeSearchTarget);
        return StringUtil.isEmpty(target) ? null : target;
    }
}
