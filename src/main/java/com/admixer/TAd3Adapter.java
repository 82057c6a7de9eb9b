/*
 * Adapts the SDK's banner view and interstitial object to BaseAdAdapter, moving every SDK callback
 * onto a DelayedCommand before it is acted on. Load callbacks from both ad kinds go through
 * fireLoadResult as a CID_LOAD_RESULT command, and onCommandCompleted routes it by the shared
 * isInterstitial flag, so the most recent load call decides which handler runs. Exceptions thrown
 * by SDK calls become CID_EXCEPTION commands and are reported as failure code -1. An interstitial
 * loaded in load-only mode sets hasAd and waits for show(). The single command field holds the
 * latest pending command, which fireLoadResult and closeAdapter cancel.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdListener;
import com.skplanet.tad.AdRequest;

public class TAd3Adapter extends BaseAdAdapter implements Command.OnCommandCompletedListener, AdListener{

	static final int CID_EXCEPTION = 1;
	/**
	 * Evaluates to 2, so the two tags differ as switch cases.
	 */
	static final int CID_LOAD_RESULT = CID_EXCEPTION+1;
	com.skplanet.tad.AdView adView;
	AdInterstitial adInterstitial;
	/**
	 * Set only when an interstitial loads in load-only mode, and cleared by show() before it
	 * displays the ad.
	 */
	boolean hasAd = false;
	
	boolean isInterstitial;
	DelayedCommand command;
	
	String bannerOption = "fixed";
	int slotSize = 2;
	
	@Override
	public String getAdapterName() {
		return "tad";
	}
	
	/**
	 * Returns the slot number of the first row whose dp size, scaled by density, fits within the
	 * screen's pixel size; rows are tried in order, so slot 2 wins whenever it fits. Example:
	 * density 3 and a width of 900 px gives 960 > 900 for the first row, then 900 <= 900 for the
	 * second, so slot 5 is returned if the height is at least 750 px. If no row fits, 2 is
	 * returned.
	 */
	public static Integer getOptimalSlotSize(Activity ctxt) {
	    final Display display = ((WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    final DisplayMetrics displayMetrics = new DisplayMetrics();
	    display.getMetrics(displayMetrics);

	    final double density = displayMetrics.density;
	    final double screenWidth  = (double) displayMetrics.widthPixels;
	    final double screenHeight = (double) displayMetrics.heightPixels;

	    // {slot number, width in dp, height in dp}
	    final int[][] maparray = new int[][] {
	        {2, 320, 50},
	        {5, 300, 250},
	        {6, 320, 100}
	    };

	    for (int i = 0; i < maparray.length; i++) {
	        if ((maparray[i][1] * density <= screenWidth) &&
	            (maparray[i][2] * density <= screenHeight)) {
	            return maparray[i][0];
	        }
	    }
	    return 2;
	}
	
	@Override
	public boolean loadAd(Activity activity, RelativeLayout adLayout) {
		
		boolean isLoaded = false;
		
		// With no appCode nothing is created and false is returned.
		if (appCode != null) {
			// Routes this load's CID_LOAD_RESULT command to handleBannerLoadResult.
			isInterstitial = false;
			
			adView = new com.skplanet.tad.AdView(activity); 
			adView.setClientId(appCode);
			
			// Fixed slot 2 with refresh 0; the 50 dp height below matches that slot's 320x50 size.
			adView.setSlotNo(2);
			adView.setRefreshInterval(0L);
			
			adView.setTestMode(adInfo.isTestMode());
			adView.setAnimationType(com.skplanet.tad.AdView.AnimationType.NONE);
			adView.setListener(this);
			
			adView.setVisibility(View.GONE);

			int pixelHeight = DisplayUtil.PixelFromDP(activity, 50.0F);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, pixelHeight);
			
			adLayout.addView(adView, lp);
			
			try {
				// loadAd still returns true if this throws. That failure arrives later as a
				// CID_EXCEPTION command.
				adView.loadAd(null);
			} catch (Exception e) {
				executeExceptionCommand(e);
			}
			isLoaded = true;
		}
		
		return isLoaded;
	}
		
	@Override
	public boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout) {
		
		// False is returned only when appCode is null; an exception from loadAd still returns
		// true, and the failure is reported later.
		boolean isLoaded = true;
		
		if (appCode == null) {
			isLoaded = false;
		} else {
			isInterstitial = true;
			
			adInterstitial = new AdInterstitial(activity);
			adInterstitial.setClientId(appCode);
			adInterstitial.setSlotNo(3);
			
			// Load and failure callbacks take the same fireLoadResult path as the banner's
			// listener methods.
			adInterstitial.setListener(new AdInterstitialListener() {
				
				@Override
				public void onAdWillLoad() {
					
				}
				
				@Override
				public void onAdPresentScreen() {
					
				}
				
				@Override
				public void onAdLoaded() {
					fireLoadResult(null);
				}
				
				@Override
				public void onAdLeaveApplication() {
					
				}
				
				@Override
				public void onAdFailed(AdRequest.ErrorCode errorCode) {
					fireLoadResult(errorCode);
				}
				
				@Override
				public void onAdDismissScreen() {
					// The null check means a dismiss after closeAdapter or a failed load fires
					// nothing, and clearing the field stops a second dismiss from firing closed
					// again.
					if (adInterstitial != null) {
						fireOnInterstitialAdClosed();
						Logger.writeLog(Logger.LogLevel.Debug, "T-Ad fireOnInterstitialAdClosed");
						adInterstitial = null;
					}
				}
			});
			
			adInterstitial.setTestMode(adInfo.isTestMode());
			try {
				adInterstitial.loadAd(null);
			} catch (Exception e) {
				executeExceptionCommand(e);
			}
		}
		
		return isLoaded;
	}

	/**
	 * A null error code means success, and the code's ordinal becomes the failure number; after
	 * closeAdapter has cleared adView, nothing fires.
	 */
	void handleBannerLoadResult(Command command) {
		if (adView != null) {
			AdRequest.ErrorCode errorCode = (AdRequest.ErrorCode)command.getData();
			if (errorCode != null) {
				fireOnAdReceiveAdFailed(errorCode.ordinal(), errorCode.toString());
			} else {
				fireOnAdReceived();
			}
		}
	}
	
	void handleInterstitalLoadResult(Command command) {
		if (adInterstitial != null) {
			AdRequest.ErrorCode errorCode = (AdRequest.ErrorCode)command.getData();
			if (errorCode != null) {
				Logger.writeLog(Logger.LogLevel.Debug, "T-Ad onAdFailed : " + errorCode.toString());
				fireOnAdReceiveAdFailed(errorCode.ordinal(), errorCode.toString());
				adInterstitial = null;
			} else {
				Logger.writeLog(Logger.LogLevel.Debug, "T-Ad onAdLoaded");
				// loadOnly comes from the base class: when false the ad is shown at once,
				// otherwise it is kept for show().
				if (!loadOnly) {
					try {
						adInterstitial.showAd();
					} catch (Exception e) {
						executeExceptionCommand(e);
						// Returning here skips fireOnAdReceived; the exception command reports the
						// failure instead.
						return;
					}
					Logger.writeLog(Logger.LogLevel.Debug, "T-Ad showAd");
				} else {
					hasAd = true;
					Logger.writeLog(Logger.LogLevel.Debug, "T-Ad wait showAd");
				}
				fireOnAdReceived();
				Logger.writeLog(Logger.LogLevel.Debug, "T-Ad fireOnAdReceived");
				if (!loadOnly) {
					// Shown fires only if adInterstitial is still set at this point.
					if (adInterstitial != null) {
						Logger.writeLog(Logger.LogLevel.Debug, "T-Ad fireOnInterstitialAdShown");
						fireOnInterstitialAdShown();
					}
				}
			}
		}
	}
	
	/**
	 * The new command replaces whatever the command field held before.
	 */
	void executeExceptionCommand(Exception e) {
		command = new DelayedCommand(1);
		command.setTag(CID_EXCEPTION);
		command.setData(e);
		command.setOnCommandResult(this);
		command.execute();
	}
	
	@Override
	public void closeAdapter() {
		super.closeAdapter();
		
		if (adView != null) {
			adView.stopAd();
			adView.destroyAd();
			adView = null;
		}
	
		if (adInterstitial != null) {
			Logger.writeLog(Logger.LogLevel.Debug, "T-Ad close interstitial");
			adInterstitial.destroyAd();
			adInterstitial = null;
		}
		
		if (command != null) {
			// Cancelling a pending command stops a load or exception result from reaching the
			// handlers after close.
			command.cancel();
			command = null;
		}
	}
	
	@Override
	public View getView() {
		return adView;
	}
	
	@Override
	public void onAdClicked() {
		
	}

	@Override
	public void onAdExpandClosed() {

	}

	@Override
	public void onAdExpanded() {

	} 
	
	void fireLoadResult(AdRequest.ErrorCode error) {
		// Cancelling the pending command, even an exception one, means only the latest load result
		// is delivered.
		if (command != null) {
			command.cancel();
		}
		
		command = new DelayedCommand(1);
		command.setTag(CID_LOAD_RESULT);
		command.setData(error);
		command.setOnCommandResult(this);
		command.execute();
	}

	@Override
	public void onAdFailed(AdRequest.ErrorCode errorCode) {
		fireLoadResult(errorCode);
	}

	@Override
	public void onAdLoaded() {
		fireLoadResult(null);
	}

	public void onAdReceived() {
		
	}

	@Override
	public void onAdResizeClosed() {

	}

	@Override
	public void onAdResized() {

	}

	@Override
	public void onAdWillLoad() {

	}

	public void onAdWillReceive() {

	}

	@Override
	public void onAdDismissScreen() {
		
	}

	@Override
	public void onAdLeaveApplication() {
		
	}

	@Override
	public void onAdPresentScreen() {

	}
	
	@Override
	public boolean canLoadOnly(boolean isInterstitialAd) {
		// Only interstitial requests may be load-only.
		return isInterstitialAd;
	}
	
	@Override
	public boolean isSupportInterstitialClose() {
		return true;
	}
	
	@Override
	public boolean show() {
		
		boolean isShown = false;
		
		// hasAd is true only after a load-only interstitial has loaded; resetting it first means a
		// second call returns false.
		if (hasAd) {
			if (adInterstitial != null) {
				hasAd = false;
				try {
					adInterstitial.showAd();
				} catch (Exception e) {
					executeExceptionCommand(e);
					// A failed showAd returns false and reports the failure through a
					// CID_EXCEPTION command.
					return isShown;
				}
				Logger.writeLog(Logger.LogLevel.Debug, "T-Ad manual showAd");
				fireOnInterstitialAdShown();
				Logger.writeLog(Logger.LogLevel.Debug, "T-Ad manual fireOnInterstitialAdShown");
				isShown = true;
			}
		}
		
		return isShown;
	}
	
	@Override
	public void onCommandCompleted(Command command) {
		switch (command.getTag()) {
		case CID_LOAD_RESULT: {
			if (isInterstitial) {
				handleInterstitalLoadResult(command);
			} else {
				handleBannerLoadResult(command);
			}
			break;
		}
		case CID_EXCEPTION: {
			Exception e = (Exception)command.getData();
			if (e != null) {
				// -1 marks exception failures, as opposed to SDK error-code ordinals; a null
				// exception gets a generic message.
				fireOnAdReceiveAdFailed(-1, e.toString());
			} else {
				fireOnAdReceiveAdFailed(-1, "T-Ad Exception");
			}
			break;
		}
		}
	}
}
