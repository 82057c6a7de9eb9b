package com.admixer;

/**
 * What the app tells the ad views: its ax key and how ads are loaded and shown.
 */
public class AdInfo {
	public enum InterstitialAdType {
		Basic,
		Popup
	}

	/** Where an RTB image sits in a taller banner; its ordinal goes to the module. */
	public enum RTBVerticalAlign {
		Center,
		Top,
		Bottom
	}

	/** Buttons of a popup interstitial; null texts and colours keep the module's own. */
	public static class PopupAdOption {
		public boolean isDisableBackKey;
		public boolean isUseRightButton;
		public String leftButtonText;
		public String leftButtonColor;
		public String rightButtonText;
		public String rightButtonColor;
		public String buttonFrameColor;
	}

	String axKey;
	/** How often an interstitial may roll through the adapters in one slot; -1 is no limit. */
	public int maxRetryCountInSlot = -1;
	public InterstitialAdType interstitialAdType = InterstitialAdType.Basic;
	public boolean useRTBGPSInfo;
	public RTBVerticalAlign rtbVerticalAlign = RTBVerticalAlign.Center;
	public boolean isUseBackgroundAlpha;
	public PopupAdOption popupAdOption;

	int threadPriority = -1;
	long interstitialTimeout;
	int defaultAdTime;
	boolean testMode;
	String leftButtonText;
	String rightButtonText;
	String descriptionText;
	boolean disableBackKey;

	public AdInfo(String axKey) {
		this.axKey = axKey;
	}

	public int getThreadPriority() {
		return threadPriority;
	}

	public long getInterstitialTimeout() {
		return interstitialTimeout;
	}

	public int getDefaultAdTime() {
		return defaultAdTime;
	}

	public InterstitialAdType getInterstitialAdType() {
		return interstitialAdType;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public String getLeftButtonText() {
		return leftButtonText;
	}

	public String getRightButtonText() {
		return rightButtonText;
	}

	public String getDescriptionText() {
		return descriptionText;
	}

	public boolean getDisableBackKey() {
		return disableBackKey;
	}
}
