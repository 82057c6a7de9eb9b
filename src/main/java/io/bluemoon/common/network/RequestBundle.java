package io.bluemoon.common.network;

import android.content.Context;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The paging state of one list and where its pages go: the next page starts at startPoint and
 * holds displayCount rows, pivot (set from the first page) keeps later pages on the same
 * snapshot, and extras (put/get) are request parameters such as "target" or "parentNum". The
 * adapter is a RecyclerArrayAdapter or an ArrayAdapter, or null when the caller adds the rows.
 */
public class RequestBundle<T> {
    public static final int DEFAULT_DISPLAY_COUNT = 20;

    public Context context;
    public Object adapter;

    public int startPoint = 0;
    public int displayCount = DEFAULT_DISPLAY_COUNT;
    public Object pivot;
    /** A request of this bundle is running. */
    public boolean isRefreshing = false;
    /** The last page was short: there is nothing more to fetch. */
    public boolean isEndOfList = false;
    /** The next completed page replaces the adapter's rows instead of following them. */
    public boolean isClearAdapter_BeforeAddAllList_Once = false;
    /** OnDownloadSuccess is called on the worker thread instead of the main thread. */
    public boolean withOutHandler_OnDownLoadSuccess = false;
    /** The rows of the last completed page. */
    public ArrayList<T> arrTemp = new ArrayList<>();

    private boolean lastPageWasFirst = false;
    private final HashMap<String, Object> extras = new HashMap<>();

    public RequestBundle() {
    }

    public RequestBundle(Context context, RecyclerView list, RecyclerArrayAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public RequestBundle(Context context, ListView list, ArrayAdapter<T> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public Object get(String key, Object defaultValue) {
        return extras.containsKey(key) ? extras.get(key) : defaultValue;
    }

    /** Another page may be asked for: none is running and the list has not ended. */
    public boolean isCanGetData() {
        return !isRefreshing && !isEndOfList;
    }

    /** The page that completed last was the first page of the list. */
    public boolean isFirst() {
        return lastPageWasFirst;
    }

    /** Back to the first page. */
    public void reset() {
        startPoint = 0;
        pivot = null;
        isEndOfList = false;
        lastPageWasFirst = false;
        arrTemp = new ArrayList<>();
    }

    /** Back to the first page, emptying the adapter and forgetting the extras when asked. */
    public void reset(boolean withAdapter, boolean withExtras) {
        reset();
        if (withAdapter) clearAdapter();
        if (withExtras) extras.clear();
    }

    /** Called by RequestArrayData when a page has been fetched: moves on to the next one. */
    void onPageFetched(int rowCount) {
        lastPageWasFirst = startPoint == 0;
        startPoint += displayCount;
        isEndOfList = rowCount < displayCount;
    }

    void clearAdapter() {
        if (adapter instanceof RecyclerArrayAdapter) {
            ((RecyclerArrayAdapter) adapter).clear();
        } else if (adapter instanceof ArrayAdapter) {
            ((ArrayAdapter) adapter).clear();
        }
    }

    @SuppressWarnings("unchecked")
    void addToAdapter(ArrayList<T> rows) {
        if (adapter instanceof RecyclerArrayAdapter) {
            ((RecyclerArrayAdapter<T>) adapter).addAll(rows);
        } else if (adapter instanceof ArrayAdapter) {
            ((ArrayAdapter<T>) adapter).addAll(rows);
        }
    }
}
