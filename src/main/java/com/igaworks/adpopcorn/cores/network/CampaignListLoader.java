package com.igaworks.adpopcorn.cores.network;

import android.content.Context;

import com.igaworks.adpopcorn.cores.CoreConfig;
import com.igaworks.adpopcorn.cores.DebugConfig;
import com.igaworks.adpopcorn.cores.SessionParams;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.interfaces.OfferWallListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads one page of the campaign list into CoreConfig on its own thread, then tells the listener.
 * The request is CampaignListBEQ + SessionParams.buildQuery(page, filter); the answer is
 * {"Result":true, "MaxPage":n, "CouponMode":b, "NewPromotion":b, "SigResult":b,
 *  "Campaigns":[campaign, ...]} with each campaign as Campaign(JSONObject) reads it.
 */
public class CampaignListLoader extends Thread {

	public static final int TYPE_CAMPAIGN_LIST = 0;
	public static final int RESULT_FAILED = 0;
	public static final int RESULT_OK = 1;

	private static final String LIVE_URL = "http://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/CampaignListBEQ";
	private static final String STAGING_URL = "http://staging.offerwall.example/ap/v3/sdk/media/mediaservice.svc/CampaignListBEQ";

	private final boolean replace;
	private final Context context;
	private final int page;
	private final String filter;
	private final OfferWallListener listener;

	/**
	 * @param replace true: the page takes the place of the campaigns loaded so far; false: it is
	 *                added after them
	 */
	public CampaignListLoader(boolean replace, Context context, int page, String filter, OfferWallListener listener) {
		super("CampaignListLoader");
		this.replace = replace;
		this.context = context;
		this.page = page;
		this.filter = filter;
		this.listener = listener;
	}

	@Override
	public void run() {
		CoreConfig core = CoreConfig.getInstance(context);
		SessionParams params = core.getSessionParams();
		params.setListRequestBlocked(true);
		int result = RESULT_FAILED;
		try {
			String url = (DebugConfig.testMode ? STAGING_URL : LIVE_URL) + params.buildQuery(context, page, filter);
			NetResponse response = NetworkRequester.get(NetworkRequester.resolve(url));
			if (response.isSuccess()) {
				JSONObject json = new JSONObject(response.getResult());
				if (json.optBoolean("Result", false)) {
					JSONArray items = json.optJSONArray("Campaigns");
					List<Campaign> list = core.getCampaignList();
					synchronized (list) {
						if (replace) {
							list.clear();
						}
						for (int i = 0; items != null && i < items.length(); i++) {
							list.add(new Campaign(items.getJSONObject(i)));
						}
					}
					core.setListOptions(json.optInt("MaxPage", 1), json.optBoolean("CouponMode", false), json.optBoolean("NewPromotion", false));
					params.setSigResult(json.optBoolean("SigResult", true));
					result = RESULT_OK;
				}
			}
		} catch (Exception e) {
			result = RESULT_FAILED;
		} finally {
			params.setListRequestBlocked(false);
		}
		if (listener != null) {
			listener.onCallback(TYPE_CAMPAIGN_LIST, result);
		}
	}
}
