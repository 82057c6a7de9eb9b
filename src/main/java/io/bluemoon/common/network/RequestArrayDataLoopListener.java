package io.bluemoon.common.network;

/**
 * A page listener that may fetch again with the same bundle: after each page (or failure) a
 * non-null URL returned here is requested next; OnThreadEnd comes once, after the last one.
 */
public abstract class RequestArrayDataLoopListener<T> extends RequestArrayDataListener<T> {

    public abstract String isLoopAgainWithDownLoadSuccess(RequestBundle<T> requestBundle);

    public abstract String isLoopAgainWithDownLoadFail(RequestBundle<T> requestBundle);
}
