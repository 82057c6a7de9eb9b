package io.bluemoon.common.network;

import java.util.ArrayList;

/**
 * A page listener that drops the rows isRemoveCondition picks, and gives the pivot that keeps
 * the following pages on the first page's snapshot. When every row of a non-empty page is
 * dropped, onRemovedAllData is called instead of OnDownloadSuccess (callers ask for the next page).
 */
public abstract class RequestArrayDataSelectingListener<T> extends RequestArrayDataListener<T> {

    public abstract Object getPivot(ArrayList<T> arrTemp, int arraySize);

    public abstract boolean isRemoveCondition(T item);

    public abstract void onRemovedAllData();
}
