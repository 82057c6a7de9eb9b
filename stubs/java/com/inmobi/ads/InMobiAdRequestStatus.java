// Stand-in for the InMobi SDK (com.inmobi.ads): why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	public enum StatusCode {
		NO_ERROR,
		NETWORK_UNREACHABLE,
		NO_FILL,
		REQUEST_INVALID
	}

	final StatusCode statusCode;
	final String message;

	InMobiAdRequestStatus(StatusCode statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}
}
