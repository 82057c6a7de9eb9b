package com.igaworks.adpopcorn.cores.network;

/**
 * Receives the answer of a {@link NetworkRequester} request on the main thread; requestType is the
 * number the caller passed to request().
 */
public interface NetworkCallback {
	void onNetResponseListener(int requestType, NetResponse response);
}
