// Stand-in for the Cauly ad SDK (com.fsn.cauly): takes the request settings; only the app code is
// kept, the rest shape a real network's ads.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
	final String appCode;

	public CaulyAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	public CaulyAdInfoBuilder effect(String effect) {
		return this;
	}

	public CaulyAdInfoBuilder age(String age) {
		return this;
	}

	public CaulyAdInfoBuilder gps(String gps) {
		return this;
	}

	public CaulyAdInfoBuilder threadPriority(int priority) {
		return this;
	}

	public CaulyAdInfoBuilder dynamicReloadInterval(boolean dynamic) {
		return this;
	}

	public CaulyAdInfoBuilder reloadInterval(int seconds) {
		return this;
	}

	public CaulyAdInfoBuilder enableDefaultBannerAd(boolean enable) {
		return this;
	}

	public CaulyAdInfoBuilder bannerHeight(String height) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo(appCode);
	}
}
