package io.bluemoon.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;

import io.bluemoon.helper.ThreadPoolManager;

/**
 * Fetches one page of a list off the main thread through DownloadHtml. The listener parses it
 * into rows; the bundle's paging moves on (startPoint by displayCount, end of list on a short
 * page); on the main thread the rows go to the bundle's adapter (unless the caller adds them
 * itself) and the listener is told. A selecting listener drops rows and keeps the first page's
 * pivot; a loop listener may fetch again with the same bundle.
 */
public class RequestArrayData {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 0;

    private static RequestArrayData instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RequestArrayData get() {
        if (instance == null) instance = new RequestArrayData();
        return instance;
    }

    /** The page's rows are added to the bundle's adapter. */
    public <T> void request(String url, RequestBundle<T> bundle, RequestArrayDataListener<T> listener) {
        request(url, bundle, true, listener);
    }

    /** With addToAdapter false the caller adds the rows itself (in OnDownloadSuccess). */
    public <T> void request(final String url, final RequestBundle<T> bundle, final boolean addToAdapter,
                            final RequestArrayDataListener<T> listener) {
        bundle.isRefreshing = true;
        ThreadPoolManager.submit(new Runnable() {
            public void run() {
                int result = RESULT_FAIL;
                boolean allRemoved = false;
                String next = url;
                while (next != null) {
                    String rawJson = DownloadHtml.get(contextOf(bundle), next, false);
                    ArrayList<T> rows = new ArrayList<>();
                    Object extra = null;
                    boolean ok = !rawJson.trim().isEmpty();
                    if (ok) {
                        try {
                            extra = listener.OnParseData(rows, rawJson);
                        } catch (Exception e) {
                            System.out.println("RequestArrayData parse error : " + e);
                            ok = false;
                        }
                    }
                    result = ok ? RESULT_SUCCESS : RESULT_FAIL;
                    if (ok) {
                        allRemoved = onPage(bundle, listener, rows, extra, addToAdapter);
                    } else {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                listener.OnDownloadFail(bundle);
                            }
                        });
                    }
                    next = null;
                    if (listener instanceof RequestArrayDataLoopListener) {
                        RequestArrayDataLoopListener<T> loop = (RequestArrayDataLoopListener<T>) listener;
                        next = ok ? loop.isLoopAgainWithDownLoadSuccess(bundle) : loop.isLoopAgainWithDownLoadFail(bundle);
                    }
                }
                final int requestResult = result;
                final boolean askMore = allRemoved;
                mainHandler.post(new Runnable() {
                    public void run() {
                        bundle.isRefreshing = false;
                        listener.OnThreadEnd(bundle, requestResult);
                        if (askMore) ((RequestArrayDataSelectingListener<T>) listener).onRemovedAllData();
                    }
                });
            }
        });
    }

    /**
     * Applies a fetched page: selection, paging, then (on the main thread) the adapter and
     * OnDownloadSuccess. Returns true when a selecting listener dropped every row of a page that
     * had rows and more pages follow; then the page is not delivered and onRemovedAllData is
     * called at the end instead.
     */
    private <T> boolean onPage(final RequestBundle<T> bundle, final RequestArrayDataListener<T> listener,
                               final ArrayList<T> rows, final Object extra, final boolean addToAdapter) {
        int fetched = rows.size();
        if (listener instanceof RequestArrayDataSelectingListener) {
            RequestArrayDataSelectingListener<T> selecting = (RequestArrayDataSelectingListener<T>) listener;
            if (fetched > 0 && bundle.startPoint == 0) {
                bundle.pivot = selecting.getPivot(rows, fetched);
            }
            for (Iterator<T> it = rows.iterator(); it.hasNext(); ) {
                if (selecting.isRemoveCondition(it.next())) it.remove();
            }
        }
        bundle.onPageFetched(fetched);
        bundle.arrTemp = rows;
        if (fetched > 0 && rows.isEmpty() && !bundle.isEndOfList) {
            return true;
        }
        if (bundle.withOutHandler_OnDownLoadSuccess) {
            listener.OnDownloadSuccess(bundle, rows, extra);
        }
        mainHandler.post(new Runnable() {
            public void run() {
                if (bundle.isClearAdapter_BeforeAddAllList_Once) {
                    bundle.isClearAdapter_BeforeAddAllList_Once = false;
                    bundle.clearAdapter();
                }
                if (addToAdapter) bundle.addToAdapter(rows);
                if (!bundle.withOutHandler_OnDownLoadSuccess) {
                    listener.OnDownloadSuccess(bundle, rows, extra);
                }
            }
        });
        return false;
    }

    private static Context contextOf(RequestBundle<?> bundle) {
        return bundle.context != null ? bundle.context.getApplicationContext() : RequestData.getContext();
    }
}
