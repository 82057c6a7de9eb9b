package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.model.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * The offerwall's shared state: the campaign list that CampaignListLoader fills page by page, the
 * options the list answer carries, and the session (user and media).
 */
public class CoreConfig {

	/** Turns on the debug levels of AdLogger. */
	public static boolean isDebugMode = false;

	/**
	 * The offerwall server, on this machine (the stand-in server's own port): it takes the place of
	 * the scheme and host of every request (see NetworkRequester).
	 */
	public static String serverUrl = "http://localhost:8080";

	private static CoreConfig instance;

	private final AdLogger logger = new AdLogger();
	private final List<Campaign> campaignList = new ArrayList<>();
	private final SessionParams sessionParams = new SessionParams();
	private boolean released = false;
	private int maxPage = 1;
	private boolean couponMode = false;
	private boolean newPromotion = false;

	private CoreConfig() {
	}

	public static synchronized CoreConfig getInstance(Context context) {
		if (instance == null) {
			instance = new CoreConfig();
		}
		return instance;
	}

	/** The campaigns loaded so far, page after page. */
	public List<Campaign> getCampaignList() {
		return campaignList;
	}

	public int getMaxPage() {
		return maxPage;
	}


	public SessionParams getSessionParams() {
		return sessionParams;
	}

	/** Notes a user action of the offerwall in the log. */
	public void trackEvent(String event, String value) {
		logger.log("CoreConfig", "event " + event + " " + value + " usn=" + sessionParams.getUsn(), 2);
	}

	/** History shows coupons instead of completed campaigns. */
	public boolean isCouponMode() {
		return couponMode;
	}

	public boolean hasNewPromotion() {
		return newPromotion;
	}

	/** Sets the options a campaign list answer carries. */
	public void setListOptions(int maxPage, boolean couponMode, boolean newPromotion) {
		this.maxPage = maxPage;
		this.couponMode = couponMode;
		this.newPromotion = newPromotion;
	}

	/** True after release(): the next offerwall starts a new session. */
	public boolean needsRefresh() {
		return released;
	}

	/** Starts over: no campaigns, page 1, a new session for the same user and media. */
	public void refresh() {
		synchronized (campaignList) {
			campaignList.clear();
		}
		maxPage = 1;
		sessionParams.reset();
		released = false;
	}

	/** Drops the campaigns when the offerwall closes. */
	public void release() {
		synchronized (campaignList) {
			campaignList.clear();
		}
		released = true;
	}
}
