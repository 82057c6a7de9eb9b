// Stand-in for the Cauly ad SDK (com.fsn.cauly): the request settings a builder makes.
package com.fsn.cauly;

public class CaulyAdInfo {
	final String appCode;

	CaulyAdInfo(String appCode) {
		this.appCode = appCode;
	}
}
