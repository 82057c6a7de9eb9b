/*
 * Common state for the search tabs: paging state and the last keyword, which starts empty so any
 * real keyword counts as new.
 */
package io.bluemoon.activity.search;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.RequestBundle;

public abstract class Fm_SearchBase<T> extends FragmentWithAllowBackPressed {
    protected RequestBundle<T> requestBundle;
    protected String lastSearchTarget = "";

    public Fm_SearchBase(int fmResID) {
        super(fmResID);
    }

    public abstract void getData(String searchTarget);
}
