package com.igaworks.adpopcorn.cores.network;

/**
 * The answer of one request: failed when the server could not be reached or did not answer 200.
 */
public class NetResponse {

	private final boolean failed;
	private final String result;

	public NetResponse(boolean failed, String result) {
		this.failed = failed;
		this.result = result == null ? "" : result;
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isSuccess() {
		return !failed;
	}

	/** The body; "" when the request failed. */
	public String getResult() {
		return result;
	}
}
