package io.bluemoon.utils;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

public class OfficialUtil {

    /** True for the agency's official build (the bool resource isOfficialApp), which adds the agency notice tab. */
    public static boolean isOfficialApp(Context context) {
        return context.getResources().getBoolean(R.bool.isOfficialApp);
    }
}
