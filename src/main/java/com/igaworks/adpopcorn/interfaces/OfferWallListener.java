package com.igaworks.adpopcorn.interfaces;

/**
 * Told by {@link com.igaworks.adpopcorn.cores.network.CampaignListLoader} when a campaign list page
 * has been asked for; called on the loader's thread.
 */
public interface OfferWallListener {
	/**
	 * @param networkType CampaignListLoader.TYPE_CAMPAIGN_LIST
	 * @param result CampaignListLoader.RESULT_OK (CoreConfig holds the new page) or RESULT_FAILED
	 */
	void onCallback(int networkType, int result);
}
