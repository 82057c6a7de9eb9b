package io.bluemoon.common.network;

import java.util.ArrayList;

/**
 * Callbacks of one RequestArrayData page. OnParseData runs on the worker thread and fills the
 * page's list from the body; what it returns is handed to OnDownloadSuccess. The others run on
 * the main thread (OnDownloadSuccess on the worker when the bundle asks for it).
 */
public abstract class RequestArrayDataListener<T> {

    public abstract Object OnParseData(ArrayList<T> arrTemp, String rawJson);

    public void OnDownloadSuccess(RequestBundle<T> requestBundle, ArrayList<T> arrTemp, Object additionalDataFromParsing) {
    }

    public void OnDownloadFail(RequestBundle<T> requestBundle) {
    }

    /** Last of all, with RequestArrayData.RESULT_SUCCESS or RESULT_FAIL. */
    public void OnThreadEnd(RequestBundle<T> requestBundle, int requestResult) {
    }
}
