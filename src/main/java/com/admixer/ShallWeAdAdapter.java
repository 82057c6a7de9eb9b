/*
 * Adapts a third-party SDK's banner and interstitial ads to the BaseAdAdapter contract, where
 * every result arrives through SDK callbacks rather than return values. loadAd adds a hidden
 * banner to the layout and starts it. onShowBannerResult then either reveals it and fires
 * received, or fires a failure. loadInterstitialAd asks the SDK to show an interstitial straight
 * away and reports through onResultInterstitial and onInterstitialClose. Because canLoadOnly and
 * show both return false, nothing is preloaded and held for a later show.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.co.shallwead.sdk.ShallWeAdBanner;
import com.co.shallwead.sdk.api.ShallWeAd;

import org.json.JSONObject;

public class ShallWeAdAdapter extends BaseAdAdapter implements ShallWeAdBanner.ShallWeAdBannerListener, ShallWeAd.ShallWeAdListener {

	static boolean isInitialized = false;

	ShallWeAdBanner adView;
	
	public ShallWeAdAdapter(){
	}
	
	@Override
	public String getAdapterName() {
		return "shallwe";
	}
	
	@Override
	public void initAdapter(Context context, JSONObject configsObject, AdInfo adInfo) {
		super.initAdapter(context, configsObject, adInfo);

		ShallWeAd.initialize(context);
	}

	@Override
	public void closeAdapter() {
		super.closeAdapter();
		
		// Clearing adView makes any later successful onShowBannerResult do nothing, while a
		// failure callback still fires.
		if(adView != null) {
			adView = null;
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd close banner");
			ShallWeAd.initialize(context);
		}
	}
	
	@Override
	public boolean loadAd(Activity activity, RelativeLayout adLayout) {
		
		adView = new ShallWeAdBanner(activity);
		// Stays hidden until a successful onShowBannerResult makes it visible.
		adView.setVisibility(View.GONE);
		
		// The banner result arrives via onShowBannerResult
		adView.setShallWeAdBannerListener(this);
		
		adLayout.addView(adView);
		adView.start();
		
        // Returning true only means the request started; success or failure is reported later by
        // the callback.
        return true;
	}
	
	/**
	 * 배너광고노출 결과를 받는 매소드. 결과값은 성공/실패로 구분.
	 */  
    public void onShowBannerResult(boolean pResult) {
    	Log.d("ShallWeAd","==========================광고노출 결과:"+pResult);
    	Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onShowBannerResult : "+String.valueOf(pResult));
    	// The failure is fired even when adView has already been cleared by closeAdapter.
    	if(pResult == false){
    		Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd fireOnAdReceiveAdFailed");
    		fireOnAdReceiveAdFailed(1, "Load Failed");
    	}else{
    		if (adView != null) {
    			// When isResultFired is already true, the banner is neither revealed nor reported
    			// again.
    			if (!isResultFired) {
    				Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd fireOnAdReceived");
					adView.setShow(View.VISIBLE);
					adView.bringToFront();
        			fireOnAdReceived();
    			}
    		}
    	}
    }

	@Override
	public boolean canLoadOnly(boolean bannerAsInterstitial) {
		// The adapter cannot hold a loaded ad for a later show call.
		return false;
	}
	
	@Override
	public boolean show() {
		// Nothing is ever held back for later display, so there is nothing to show.
		return false;
	}
	
	public boolean isSupportClickEvent() {
		return true;
	}
	
	@Override
	public boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout) {
		ShallWeAd.initialize(context);

		// The result arrives via onResultInterstitial
		ShallWeAd.showInterstitialAdForResult(activity, this);
		
		return true;
	}

	@Override
	public View getView() {
		return adView;
	}
	
	/**
	 * 전면광고 결과를 받는 매소드. 결과값을 성공/실패로 구분.
	 */
	public void onResultInterstitial(boolean pResult, int pCode) {
		Log.v("ShallWeAd","노출결과:"+pResult);
		Log.v("ShallWeAd","결과코드:"+pCode);
		// Any code other than 1, 2, 3, 98 or 99 is logged by the Log.v calls above but fires no
		// event at all.
		switch(pCode){
		case 1:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onResultInterstitial : NOT_EXIST_AD_INFO");
			fireOnAdReceiveAdFailed(pCode, "NOT_EXIST_AD_INFO");
			break;
		case 2:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onResultInterstitial : NOT_PASS_SHOW_TIME");
			fireOnAdReceiveAdFailed(pCode, "NOT_PASS_SHOW_TIME");
			break;
		case 3:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onResultInterstitial : ALL_APPS_INSTALLED");
			fireOnAdReceiveAdFailed(pCode, "ALL_APPS_INSTALLED");
			break;
		case 98:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onResultInterstitial : ERROR");
			fireOnAdReceiveAdFailed(pCode, "ERROR");
			break;
		case 99:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onResultInterstitial : SUCCESS_SHOW_AD");
			// Code 99 means the SDK has already displayed the ad, so received and shown are fired
			// together.
			fireOnAdReceived();
			fireOnInterstitialAdShown();
			break;
		}
	} 
	
	// Exit dialog results are ignored
	public void onResultExitDialog(boolean pResult, int pCode) {
	} 
	
	public void onInterstitialClose(int type){
		// The closed event fires for every close type; the switch below only logs the known types.
		fireOnInterstitialAdClosed();
		switch (type) {
		case 3:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onInterstitialClose : BANNERIMAGE");
			break;
		case 4:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onInterstitialClose : CANCENBTN");
			break;
		case 1:
			Logger.writeLog(Logger.LogLevel.Debug, "shallWeAd onInterstitialClose : OKBUTTON");
			break;
		}
	}
}
