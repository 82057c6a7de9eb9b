package io.bluemoon.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    /** Puts fragment into container; with addBack the change can be undone with back. */
    public static void replaceFragment(FragmentActivity activity, int container, Fragment fragment, boolean addBack) {
        if (ActivityUtil.isDestroyed(activity)) return;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(container, fragment);
        if (addBack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }
}
