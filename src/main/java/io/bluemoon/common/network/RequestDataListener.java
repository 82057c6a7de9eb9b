package io.bluemoon.common.network;

/**
 * Callbacks of one RequestData call, all on the main thread: OnThreadStart, then
 * OnDownloadComplete (result = the reply's "result" value, rawJson = the whole reply) or OnFail,
 * then OnThreadEnd.
 */
public abstract class RequestDataListener {

    public abstract void OnDownloadComplete(String result, String rawJson);

    public void OnThreadStart() {
    }

    public void OnThreadEnd() {
    }

    public void OnFail() {
    }
}
