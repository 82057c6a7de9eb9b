/*
 * Wraps the Cauly SDK's banner, interstitial and close ads behind BaseAdAdapter. Each load method
 * builds a CaulyAdInfo from appCode and the config's age and gps, creates the matching SDK object
 * with this adapter as its listener, and sets flags for the active kind. The SDK callbacks then
 * report failure to the base class at once, or success after a DelayedCommand(10) whose completion
 * fires fireOnAdReceived. Load-only interstitials are kept in hasAd until show() is called, and
 * closeAdapter cancels the pending command and detaches every listener.
 */
package com.admixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.admixer.Logger.LogLevel;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyCloseAd;
import com.fsn.cauly.CaulyCloseAdListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCaulyAdapter extends BaseAdAdapter implements Command.OnCommandCompletedListener, CaulyAdViewListener,CaulyCloseAdListener, CaulyInterstitialAdListener {

	CaulyAdInfo caulyAdInfo;
	CaulyAdView adView;
	CaulyInterstitialAd interstitial;
	CaulyCloseAd closeAd;
	/**
	 * While true, getView returns null instead of the banner view.
	 */
	boolean isInterstitial;
	boolean isCloseAd;
	
	DelayedCommand command;
	String age = "all";
	String gps = "off";
	/**
	 * Set when a chargeable interstitial arrives in load-only mode; show() consumes it.
	 */
	boolean hasAd = false;
	/**
	 * True once a chargeable close ad is received or shown; the left and right click handlers read
	 * it and then reset it to false.
	 */
	boolean hasCloseAd = false;	
	String bannerOption = "proportional";
	/**
	 * Only these values of the "fixed" key are accepted as slotSize.
	 */
	String[] slotSizeList = { "Fixed", "Fixed_50" };
	String slotSize = "Fixed";

	@Override
	public String getAdapterName() {
		return "cauly";
	}

	@Override
	public void initAdapter(Context context, JSONObject json, AdInfo adInfo) {
		super.initAdapter(context, json, adInfo);
		
		// Example: bannerHeight "fixed" with fixed "Fixed_50" sets slotSize to Fixed_50, while any
		// value outside slotSizeList keeps "Fixed". A JSONException is caught after bannerOption
		// has already been assigned.
		if(adConfig.has("bannerHeight")) {
			try {
				this.bannerOption = adConfig.getString("bannerHeight");
				
				String tempSlotSize =  adConfig.getString("fixed");
				
				if (this.bannerOption.equals("fixed") && adConfig.has("fixed") && Arrays.asList(this.slotSizeList).contains(tempSlotSize)) {
					this.slotSize =tempSlotSize;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}

	@Override
	public void closeAdapter() {
		super.closeAdapter();
		Logger.writeLog(LogLevel.Debug, "close Cauly Adapter");
		// The pending delay is cancelled before the SDK objects are released.
		if (command != null) {
			command.cancel();
			command = null;	
		}
		if (adView != null) {
			Logger.writeLog(LogLevel.Debug, "Release Cauly AdView");
			// Clearing each listener before pausing or cancelling stops further SDK callbacks from
			// reaching this adapter.
			adView.setAdViewListener(null);
			adView.pause();
			adView = null;
			Logger.writeLog(LogLevel.Debug, "cauly close banner");
		}
		if (interstitial != null) {
			interstitial.setInterstialAdListener(null);
			interstitial.cancel();
			interstitial = null;
			Logger.writeLog(LogLevel.Debug, "cauly close interstitial");
		}
		if (closeAd != null) {
			closeAd.setCloseAdListener(null);
			closeAd.cancel();
			closeAd = null;
			Logger.writeLog(LogLevel.Debug, "cauly close closeAd");
		}
	}

	public boolean isSupportClickEvent() {
		return false;
	}
	
	@Override
	public boolean isSupportInterstitialClose() {
		return true;
	}
	
	@Override
	public boolean loadAd(Activity activity, RelativeLayout adView) {
		// Without an app code nothing is created and the load fails.
		if(this.appCode==null) return false;
		// The unit is "Proportional" unless bannerHeight is "fixed", in which case the validated
		// slotSize is used.
		String adUnit = "Proportional";
		if (this.bannerOption.equals("fixed")) {
			adUnit = this.slotSize;
		}	
		
		try {
			// Values read here overwrite the cached fields; absent keys keep the defaults "all"
			// and "off" or the values from an earlier load.
			if(adConfig.has("age")) {
				age = adConfig.getString("age");
			}
			if(adConfig.has("gps")) {
				gps = adConfig.getString("gps");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The banner disables dynamic reload and the default banner, and uses a fixed reload
		// interval of 120.
		caulyAdInfo = new CaulyAdInfoBuilder(appCode).effect("None").age(age).gps(gps).threadPriority(adInfo.getThreadPriority()).dynamicReloadInterval(false).reloadInterval(120).enableDefaultBannerAd(false).bannerHeight(adUnit).build();
		
		this.adView = new CaulyAdView(activity);

		this.adView.setAdInfo(caulyAdInfo);
		
		this.adView.setAdViewListener(this);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		this.adView.setVisibility(View.GONE);
		
		this.adView.setLayoutParams(params);

		// Here adView is the host layout parameter, not the field, so the SDK view is added into
		// the caller's container.
		adView.addView(this.adView);
		
		isInterstitial = false;
		isCloseAd = false;
		
		Logger.writeLog(LogLevel.Debug, "cauly load banner");
		return true;
	}
	
	@Override
	public boolean loadInterstitialAd(Activity activity, RelativeLayout adView) {
		if(this.appCode==null) return false;
		try {
			if(adConfig.has("age")) {
				age = adConfig.getString("age");
			}
			if(adConfig.has("gps")) {
				gps = adConfig.getString("gps");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		caulyAdInfo = new CaulyAdInfoBuilder(appCode).effect("None").age(age).gps(gps).threadPriority(adInfo.getThreadPriority()).build();
		
		interstitial = new CaulyInterstitialAd();
		interstitial.setAdInfo(caulyAdInfo);
		
		interstitial.setInterstialAdListener(this);
		// The result arrives later in onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
		interstitial.requestInterstitialAd(activity);
		
		isInterstitial = true;
		isCloseAd = false;
		
		Logger.writeLog(LogLevel.Debug, "cauly load interstitial");
		return true;
	}

	@Override
	public boolean loadCloseAd(Activity activity, RelativeLayout adView) {
		if(this.appCode==null) return false;
		try {
			if(adConfig.has("age")) {
				age = adConfig.getString("age");
			}
			if(adConfig.has("gps")) {
				gps = adConfig.getString("gps");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		caulyAdInfo = new CaulyAdInfoBuilder(appCode).effect("None").age(age).gps(gps).threadPriority(adInfo.getThreadPriority()).build();
		
		closeAd = new CaulyCloseAd();
		// Button texts, description and the back-key option come from adInfo;
		// showDefaultClosePopup uses the same texts.
		closeAd.setButtonText(adInfo.getLeftButtonText(), adInfo.getRightButtonText());
		closeAd.setDescriptionText(adInfo.getDescriptionText());
		if (adInfo.getDisableBackKey()) {
			closeAd.disableBackKey();
		}	
		closeAd.setAdInfo(caulyAdInfo);
		closeAd.setCloseAdListener(this);
		closeAd.request(activity);
		
		isInterstitial = false;
		isCloseAd = true;
		
		Logger.writeLog(LogLevel.Debug, "cauly load closeAd");
		return true;
	}
	
	@Override
	public View getView() {
		return this.isInterstitial ? null : adView;
	}

	/*************************** banner ***************************/
	
	@Override
	public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeable) {
		// Callbacks that arrive after closeAdapter cleared the view are ignored.
		if(this.adView==null) return;
		// A non-chargeable banner counts as No Fill unless test mode is on.
		if(isChargeable || adInfo.isTestMode()) {
			
			// Success is not reported directly: the delayed command completes in
			// onCommandCompleted, which fires fireOnAdReceived.
			command = new DelayedCommand(10);
			command.setOnCommandResult(this);
			command.execute();
		} else {
			Logger.writeLog(LogLevel.Debug, "cauly banner NoFill");
			fireOnAdReceiveAdFailed(-2147483644, "No Fill");
		}
		
	}

	@Override
	public void onFailedToReceiveAd(CaulyAdView adView, int errCode, String msg) {
		fireOnAdReceiveAdFailed(errCode, msg);
	}

	@Override
	public void onShowLandingScreen(CaulyAdView caulyAdView) {
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView caulyAdView) {
	}

	/*************************** interstital ***************************/
	
	@Override
	public void onReceiveInterstitialAd(
			CaulyInterstitialAd caulyInterstitialAd, boolean isChargeable) {
		// When the field was cleared, the SDK object passed in is cancelled instead, since no
		// field refers to it.
		if(interstitial==null) {
			caulyInterstitialAd.cancel();
			return;
		}
		if (isChargeable) {
			// In normal mode the ad is shown and reported at once; in load-only mode it is kept
			// for show().
			if (!this.loadOnly) {
				Logger.writeLog(LogLevel.Debug, "cauly interstitial showAd");
				interstitial.show();
				fireOnInterstitialAdShown();
			} else {
				hasAd = true;
			}
			// Receipt is reported after the delay in both modes.
			command = new DelayedCommand(10);
			command.setOnCommandResult(this);
			command.execute();
		} else {
			Logger.writeLog(LogLevel.Debug, "cauly interstitial No Fill");
			// Dropping the object makes a later show() return false.
			interstitial = null;
			fireOnAdReceiveAdFailed(-2147483644, "No Fill");
		}
	}

	@Override
	public void onFailedToReceiveInterstitialAd(
			CaulyInterstitialAd caulyInterstitialAd, int errCode, String msg) {
		interstitial = null;
		fireOnAdReceiveAdFailed(errCode, msg);
		Logger.writeLog(LogLevel.Debug,"cauly onFailedToReceiveInterstitialAd : " + msg); 
	}

	@Override
	public void onClosedInterstitialAd(
			CaulyInterstitialAd caulyInterstitialAd) {
		fireOnInterstitialAdClosed();
		if(interstitial!=null) {
			interstitial = null;
		}
		Logger.writeLog(LogLevel.Debug, "cauly onClosedInterstitialAd");
	}

	@Override
	public void onCommandCompleted(Command command) {
		// Shared by all three ad kinds; it only signals that an ad was received.
		fireOnAdReceived();
	}

	@Override
	public void onLeaveInterstitialAd(
			CaulyInterstitialAd caulyInterstitialAd) {
		Logger.writeLog(LogLevel.Debug, "cauly onLeaveInterstitialAd");
	}

	@Override
	public boolean canLoadOnly(boolean isInterstitial) {
		// Load-only mode is offered only when the request is for an interstitial.
		return isInterstitial;
	}
	
	@Override
	public boolean canCloseAd(boolean closeAd) {
		return closeAd;
	}
	
	@Override
	public boolean show(Activity activity) {
		 if (closeAd == null || activity == null) return false;
         // If the SDK module is loaded, reload() runs and the Cauly close ad is shown; otherwise a
         // plain dialog with the same texts is used. Both branches return true.
         if(closeAd.isModuleLoaded() && activity != null) {
        	 reload();
        	 closeAd.show(activity);
        	 Logger.writeLog(LogLevel.Debug, "cauly CloseAd Show");
         }
         else {
        	 showDefaultClosePopup(activity);
        	 Logger.writeLog(LogLevel.Debug, "cauly DefaultCloseAd Show");
         }
		 return true;
	}
	
	@Override
	public boolean show() {
		// Only an interstitial kept by load-only mode is shown. hasAd is cleared first, so a
		// second call returns false.
		if(hasAd && interstitial!=null) {
			hasAd = false;
			
			interstitial.show();
			Logger.writeLog(LogLevel.Debug, "cauly interstitial show");
			Logger.writeLog(LogLevel.Debug, "cauly fireOnInterstitialAdShown");
			fireOnInterstitialAdShown();			
			return true; 
		}
		return false;
	}
	
	
	private void showDefaultClosePopup(Activity activity) {
		new AlertDialog.Builder(activity)
		.setTitle("")
		.setMessage(adInfo.getDescriptionText())
		.setPositiveButton(adInfo.getLeftButtonText(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Passing null routes the fallback dialog's clicks into the same handlers as the
				// SDK buttons.
				onLeftClicked(null);
			}
		})
		.setNegativeButton(adInfo.getRightButtonText(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onRightClicked(null);
			}
		})
		.show();
	}
	@Override
	public void onReceiveCloseAd(CaulyCloseAd caulyCloseAd, boolean isChargeable) {
		if(closeAd==null) {
			caulyCloseAd.cancel();
			return;
		}
		if (isChargeable) {
			// Marks the close ad as available before the delayed receipt report.
			hasCloseAd = true;
			command = new DelayedCommand(10);
			command.setOnCommandResult(this);
			command.execute();
		} else {
			Logger.writeLog(LogLevel.Debug, "cauly closeAd No Fill");
			// With the field cleared, show(Activity) returns false.
			closeAd = null;
			fireOnAdReceiveAdFailed(-2147483644, "No Fill");
		}
	}

	@Override
	public void onFailedToReceiveCloseAd(CaulyCloseAd caulyCloseAd, int errCode, String msg) {
		hasCloseAd = false;
		fireOnAdReceiveAdFailed(errCode, msg);
		Logger.writeLog(LogLevel.Debug,"cauly onFailedToReceiveCloseAd : " + msg); 
	}

	@Override
	public void onLeaveCloseAd(CaulyCloseAd caulyCloseAd) {
		fireOnLeaveCloseAd();
		Logger.writeLog(LogLevel.Debug,"cauly onLeaveCloseAd : " + caulyCloseAd); 
	}

	@Override
	public void onShowedCloseAd(CaulyCloseAd caulyCloseAd, boolean isChargeable) {
		hasCloseAd = true;
		fireOnCloseAdShown(hasCloseAd);
		Logger.writeLog(LogLevel.Debug,"cauly onShowedCloseAd");
	}

	@Override
	public void onLeftClicked(CaulyCloseAd caulyCloseAd) {
		fireOnLeftClicked();
		// When no Cauly close ad was shown, as after the fallback dialog, a shown event with false
		// is fired before the flag is reset.
		if (!hasCloseAd) {
			fireOnCloseAdShown(hasCloseAd);
		}
		hasCloseAd = false;
		Logger.writeLog(LogLevel.Debug,"cauly onLeftClicked");
	}
	@Override
	public void onRightClicked(CaulyCloseAd caulyCloseAd) {
		fireOnRightClicked();
		// Same rule as the left button: report a false shown event when no close ad was displayed.
		if (!hasCloseAd) {
			fireOnCloseAdShown(hasCloseAd);
		}
		hasCloseAd = false;
		Logger.writeLog(LogLevel.Debug,"cauly onRightClicked");
	}
	
	@Override
	public void resume(Activity activity) {
		// Only the close ad is resumed; banners and interstitials are not touched here.
		if (closeAd != null) {
			closeAd.resume(activity);
		}
		Logger.writeLog(LogLevel.Debug,"cauly resume");
	}
}
