/*
 * Loads and shows one interstitial ad for an activity and reports its lifecycle to an
 * AdInterstitialListener. loadAd validates the setup, then starts an AdDownloader whose callbacks
 * (downloaderListener) build a Content and set the ready flag. showAd consumes that flag and
 * either launches AdActivity for a video URL or shows an InterstitialDialog for MRAID content,
 * passing this object as the dialog's screen listener so present, dismiss and leave events reach
 * the app listener. The destroyed, ready and shown flags gate the order of calls: load, wait for
 * onAdLoaded, show once, and call destroyAd last.
 */
package com.skplanet.tad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.common.Logger;
import com.skplanet.tad.content.Content;
import com.skplanet.tad.content.MraidContent;
import com.skplanet.tad.content.VideoContent;
import com.skplanet.tad.controller.AdDownloader;
import com.skplanet.tad.controller.AdLoadListener;
import com.skplanet.tad.controller.AdScreenListener;
import com.skplanet.tad.controller.EventData;
import com.skplanet.tad.controller.EventSender;
import com.skplanet.tad.mraid.controller.MraidController;
import com.skplanet.tad.mraid.view.MraidView;
import com.skplanet.tad.protocol.AdResponse;
import com.skplanet.tad.view.InterstitialDialog;

/***************************************************************
 * Main Class for Interstitial Ad.
 *  
 * The AdInterstitial is the main API to use interstitial ad
 * on application. 
 ***************************************************************/
public class AdInterstitial implements AdScreenListener {
    /**
     * Context for AdSdkContext, the downloader, the dialog and the video activity; showAd also
     * skips displaying the dialog while this activity is finishing.
     */
    private Activity activity;
    /**
     * Most recent dialog created by showAd; destroyAd cancels it if one exists.
     */
    private InterstitialDialog mraidDialog;
    /**
     * May be null; every notify method checks for null, and destroyAd sets it to null so no
     * callbacks follow.
     */
    private AdInterstitialListener listener = null;
    
    /**
     * Validated by AdSdkContext.isValidClientId in loadAd, then passed to the downloader and into
     * each EventData.
     */
    private String clientId = null;
    /**
     * loadAd rejects any value other than AdSlot.INTERSTITIAL (3), so after
     * setSlotNo(AdSlot.BANNER) (2) the next loadAd throws "The slot no is invalid."
     */
    private int slotNo = AdSlot.INTERSTITIAL;
    
    private boolean testMode = false;
    /**
     * Read only when showAd builds the dialog, so a change applies to the next dialog, not one
     * already on screen.
     */
    private boolean autoCloseWhenNoInteraction = false;
    private boolean autoCloseAfterLeaveApplication = false;
    
    /**
     * One-way flag: only destroyAd sets it and nothing clears it; afterwards loadAd and showAd
     * throw and downloader results are dropped.
     */
    private boolean destroyed = false;
    /**
     * Set by notifyAdLoaded and cleared by showAd and destroyAd, so each successful load allows
     * one showAd call.
     */
    private boolean ready = false;
    private boolean shown = false;
    
    /**
     * Current download; a new loadAd calls cancelDownload on it before replacing it.
     */
    private AdDownloader loadTask;
    /**
     * Assigned at the start of loadAd, before validation, so even a call that throws replaces the
     * previous request.
     */
    private AdRequest request = null;
    /**
     * Replaced by each successful load with a recognised content type and read by showAd; a failed
     * load leaves the previous content in place.
     */
    private Content downloadedAd;
    
    /**
     * Constructor for AdInterstitial.
     * @param activity activity to show the ad (to be used during a transaction)
     */
    public AdInterstitial(Activity activity) {
        Logger.info("AdInterstitial.AdInterstitial() is called.");
        this.activity = activity;
        
        // Registers location through the shared AdSdkContext; destroyAd unregisters it, so the two
        // calls pair over the object's life.
        initialize();
    }
    
    private void initialize() {
        AdSdkContext adContext = AdSdkContext.getInstance(activity);
        adContext.registerLocation();
    }
    
    /**
     * Start full screen player.
     * 
     * @param context - client type check
     * @param url - played url of player
     * @return always false
     */
    private boolean playVideo(Context context, String url) {
        // A null or empty URL launches nothing.
        if(!TextUtils.isEmpty(url)) {
            
            MraidController.PlayerProperties pp = new MraidController.PlayerProperties();
            pp.setProperties(true, true, true, false, "fullscreen", "normal");

            Bundle extras = new Bundle();
            extras.putString("player_url", url);
            extras.putParcelable("player_properties", pp);
            
            
            // 풀페이지 플레이어인 경우 처리
            if(pp.isFullScreen()) {
                // AdActivity receives the URL under "player_url" and the properties under
                // "player_properties"; if the activity can't be found, the exception is caught and
                // ignored, so showAd still returns normally.
                try {
                    Intent intent = new Intent(this.activity, AdActivity.class);
                    intent.putExtras(extras);
                    this.activity.startActivity(intent);
                } catch(ActivityNotFoundException e) {
                }
            }
        }
        return false;
    }
    
    /**
     * listener for download task
     */
    private AdLoadListener downloaderListener = new AdLoadListener() {

        @Override
        public void onError(AdRequest.ErrorCode errorCode) {
            if (destroyed) {
                Logger
                        .warn("AdInterstitial.DownloaderListener.onFailed(), the instance is already destroyed.");
                return;
            }
            
            notifyAdFailed(errorCode);
        }

        @Override
        public void onNoAd() {
            if (destroyed) {
                Logger
                        .warn("AdInterstitial.DownloaderListener.onFailed(), the instance is already destroyed.");
                return;
            }
            
            // An empty result is reported to the app as NO_FILL.
            notifyAdFailed(AdRequest.ErrorCode.NO_FILL);
        }

        @Override
        public void onAdLoaded(int cType, Object content) {
            if (destroyed) {
                Logger
                        .warn("AdInterstitial.DownloaderListener.onFailed(), the instance is already destroyed.");
                return;
            }
            
            // A non-AdResponse result returns here without calling the app listener, so neither
            // onAdLoaded nor onAdFailed fires for that load.
            if (!(content instanceof AdResponse)) {
                Logger.warn("AdInterstitial.DownloaderListener.onFinished(), the object is not instance of AdResponse.");
                return;
            }
            
            AdResponse response = (AdResponse) content;
            // The content type decides what is built: 2 gives MRAID, 3 gives video, and any other
            // value, such as 1, is reported as INTERNAL_ERROR with downloadedAd and ready left
            // unchanged.
            switch (cType) {
                // MRAID content
                case 2: {
                    // showAd later casts this to MraidContent and hands its body to the dialog.
                    downloadedAd = new MraidContent(-1, -1, response.c_url);
                    
                    // Tag and label are read back in showAd through getTag and getLabel to build
                    // the EventData.
                    downloadedAd.setTag(response.x_bypass);
                    downloadedAd.setLabel(response.x_products);
                    
                    notifyAdLoaded();
                }
                    break;
                    
                // video content
                case 3: {
                    // showAd reads this URL back through getPayload and passes it to playVideo.
                    downloadedAd = new VideoContent(response.c_url);
                    
                    notifyAdLoaded();
                }
                    break;
                    
                default:
                    Logger.error("[Adinterstitail]Not Defined c_type");                    
                    notifyAdFailed(AdRequest.ErrorCode.INTERNAL_ERROR);
                    
                    break;
            }            
        }
    };
    
    /**
     * Ad interstitial failed 처리 함수
     * @param errorCode
     */
    private void notifyAdFailed(AdRequest.ErrorCode errorCode) {
        // Neither ready nor downloadedAd is reset here, so an ad loaded earlier can still be shown
        // after a later load fails.
        Logger.info("AdInterstitialListener.onAdFailed(" + errorCode.name()
                + ") will be called.");
        if (listener != null) {
            listener.onAdFailed(errorCode);
        }
    }

    /**
     * Ad interstitial will load 처리 함수
     */
    private void notifyAdWillLoad() {
        // Called synchronously inside loadAd once every check has passed, before the previous
        // download is cancelled and the new one starts.
        Logger.info("AdInterstitialListener.onAdWillLoad() will be called.");
        if (listener != null) {
            listener.onAdWillLoad();
        }
    }

    /**
     * Ad interstitial loaded 처리 함수
     */
    private void notifyAdLoaded() {
        // Set before the callback so that isReady returns true inside onAdLoaded and showAd can be
        // called from it.
        ready = true;
        Logger.info("AdInterstitialListener.onAdLoaded() will be called.");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * PresentScreen 처리 함수
     */
    private void notifyAdPresentScreen() {
        Logger.info("AdInterstitialListener.onAdPresentScreen() will be called.");
        if (listener != null) {
            listener.onAdPresentScreen();
        }
    }

    /**
     * DismissScreen 처리 함수
     */
    private void notifyAdDismissScreen() {
        Logger.info("AdInterstitialListener.onAdDismissScreen() will be called.");
        if (listener != null) {
            listener.onAdDismissScreen();
        }
    }
    
    /**
     * Leave Application 처리 함수
     */
    private void notifyAdLeaveApplication() {
        Logger.info("AdInterstitialListener.onAdLeaveApplication() will be called.");
        if (listener != null) {
            listener.onAdLeaveApplication();
        }
    }

    
    /**
     * from AdScreenListener
     * PresentScreen 처리 
     */
    @Override
    public void onPresentScreen() {
        // This instance is handed to InterstitialDialog as its AdScreenListener, so dialog events
        // arrive here and are forwarded to the app listener.
        this.notifyAdPresentScreen();
    }

    /**
     * from AdScreenListener
     * Dismiss Screen 처리
     */
    @Override
    public void onDismissScreen() {
        // Also triggered by the dialog; the shown flag is cleared separately by the dismiss
        // listener set in showAd.
        this.notifyAdDismissScreen();
    }
    
    /**
     * from AdScreenListener
     * Leave application 처리
     */
    @Override
    public void onLeaveApplication() {
        this.notifyAdLeaveApplication();
    }

    /***********************************************************************
     * Public Interface - for ad control and event handling   *
     ***********************************************************************/    
    
    /**
     * Check if ad loaded.
     * 
     * @return true if we have a valid ad to show
     */
    public boolean isReady() {
        Logger.info("AdInterstitial.isReady() is called.");
        return this.ready;
    }
    
    /**
     * Register a listener for ad's state changes and user interaction.
     * 
     * @param listener - A custom class extending {@link AdInterstitialListener}
     */
    public void setListener(AdInterstitialListener listener) {
        Logger.info("AdInterstitial.setListener() is called.");
        this.listener = listener;
    }
    
    /**
     * Set the client ID
     * 
     * @param clientId
     */
    public void setClientId(String clientId) {
        Logger.info("AdInterstitial.setClientId() is called.");
        this.clientId = clientId;
    }
    
    /**
     * Set the ad slot.
     * This is for interstitial ad, only AdSlot.INTERSTITIAL is available.
     * 
     * @param slotNo - AdSlot
     */
    public void setSlotNo(int slotNo) {
        Logger.info("AdInterstitial.setSlotNo() is called."); 
        // No validation here; an unsupported slot is rejected only when loadAd runs.
        this.slotNo = slotNo;
    }
    
    /**
     * Set the test mode to debug.
     * 
     * @param testMode
     */
    public final void setTestMode(boolean testMode) {
        Logger.info("AdInterstitial.setTestMode() is called.");
        this.testMode = testMode;
    }
    
    /**
     * Set the log level to debug.
     * 
     * @param logLevel
     */
    public void setLogLevel(int logLevel) {
        // Sets the Logger's level through a static call rather than on this instance.
        Logger.setLogLevel(logLevel);
    }
    
    /**
     * The default is false. Set to true so that ad will close itself when user
     * didn't interact with it, e.g. has not clicked it
     * 
     * @param autoCloseWhenNoInteraction
     */
    public void setAutoCloseWhenNoInteraction(
            boolean autoCloseWhenNoInteraction) {
        Logger.info("AdInterstitial.setAutoCloseWhenNoInteraction() is called.");
        this.autoCloseWhenNoInteraction = autoCloseWhenNoInteraction;
    }
    
    /**
     * The default is false. Set to true so that ad will close itself when user
     * has returned from the ad's clickthrough
     * 
     * @param autoCloseAfterLeaveApplication
     */
    public void setAutoCloseAfterLeaveApplication(
            boolean autoCloseAfterLeaveApplication) {
        Logger.info("AdInterstitial.setAutoCloseAfterLeaveApplication() is called.");
        this.autoCloseAfterLeaveApplication = autoCloseAfterLeaveApplication;
    }

    /**
     * Start load action.
     * 
     * @throws Exception - for error handling
     */
    public void loadAd() throws Exception {
        Logger.info("AdInterstitial.loadAd() is called.");
        // Passes null, so any AdRequest stored by an earlier call is dropped.
        this.loadAd(null);
    }
    
    /**
     * Start load action with AdRequest information.
     * 
     * @param adRequest
     * @throws Exception - for error handling
     */
    public void loadAd(AdRequest adRequest) throws Exception {
        Logger.info("AdInterstitial.loadAd(adRequest) is called.");
        this.request = adRequest;
        
        Logger.info("step 1 : check instance ...");
        // The checks run in order and the first failure throws a plain Exception with its message;
        // none of them calls the app listener.
        if (destroyed) {
            Logger.error("AdInterstitial.loadAd(), The instance is already destroyed.");
            throw new Exception("The instance is already destroyed.");
        }
 
        Logger.info("step 2 : check essential receiver");
        if (!AdSdkContext.getInstance(activity).isReceiverDeclared()) {
            Logger.error("AdInterstitial.loadAd(), The required receiver is not defined in AndroidManifest.xml.");
            throw new Exception("The required receiver is not defined in AndroidManifest.xml.");
        }
        
        Logger.info("step 3 : check essential activities ...");
        if (!AdSdkContext.getInstance(activity).isAdActivityDeclared()) {
            Logger.error("AdInterstitial.loadAd(), The required activity is not defined in AndroidManifest.xml.");
            throw new Exception("The required activity is not defined in AndroidManifest.xml.");
        }

        Logger.info("step 4 : check client id ...");
        if (!AdSdkContext.getInstance(activity).isValidClientId(this.clientId)) {
            Logger.error("AdInterstitial.loadAd(), The client id is invalid.");
            throw new Exception("The client id is invalid.");
        }
        
        Logger.info("step 5 : check slot number ...");
        if (this.slotNo != AdSlot.INTERSTITIAL) {
            Logger.error("AdInterstitial.loadAd(), The slot no is invalid.");
            throw new Exception("The slot no is invalid.");
        }
        
        Logger.info("step 6 : check proguard ...");
        if (!AdSdkContext.hasRetCodeField()) {
            Logger.error("AdInterstitial.loadAd(), The proguard setting is invalid.");
            throw new Exception("The proguard setting is invalid.");
        }

        Logger.info("step 7 : check OS Version ...");
        // API levels below 9, the Gingerbread level named in the message, are rejected.
        if (Build.VERSION.SDK_INT < 9) {
            Logger.error("AdInterstitial.loadAd(), OS Version is lower than Gingerbread.");
            throw new Exception("OS Version is lower than Gingerbread.");
        }
        
        Logger.info("step 8 : check GooglePlayService Library ...");
        if (!AdSdkContext.getInstance(activity).hasGoogleAdsIdentifier()) {
            Logger.error("AdInterstitial.loadAd(), The google play service library is not found.");
            throw new Exception("The google play service library is not found.");
        }

        // success - step end
        notifyAdWillLoad();

        // Cancel the earlier download before replacing it; the new task gets the same
        // downloaderListener.
        if (loadTask != null) {
            loadTask.cancelDownload();
        }
        
        loadTask = new AdDownloader(activity, downloaderListener, clientId, slotNo, testMode, request);
        loadTask.execute("");
    }
    
    /**
     * Display the ad.
     * 
     * @throws Exception
     */
    public void showAd() throws Exception {
        Logger.info("AdInterstitial.show() is called.");
        
        if (destroyed) {
            Logger.error("AdInterstitial.showAd(), The instance is already destroyed.");
            throw new Exception("The instance is already destroyed.");
        }

        if (shown) {
            Logger.error("AdInterstitial.showAd(), Ad is already shown.");
            throw new Exception("Ad is already shown.");
        }

        if (!this.isReady()) {
            Logger.error("AdInterstitial.showAd(), Nothing is ready to show.");
            throw new Exception("Nothing is ready to show.");
        }
        // Cleared before the content checks, so even if a later step throws, the same load can't
        // be shown twice and a new loadAd is needed.
        this.ready = false;

        // Content without an ad type can't be routed to either branch, so it is rejected here.
        if ((downloadedAd == null) || (downloadedAd.getAdType() == null) ) {
            Logger.error("AdInterstitial.showAd(), mDownloadedAd is null, mDownloadedAd.getAdType() is null");
            Logger.error("AdInterstitial.showAd(), Nothing is ready to show.");
            
            throw new Exception("Nothing is ready to show.");
        }
        
        // ad interstitial play video
        if(downloadedAd.getAdType() == Content.AD_TYPE.VIDEO) {
            if(playVideo(activity, downloadedAd.getPayload())) {
                EventData data = EventData.create(clientId, slotNo, downloadedAd.getTag(), downloadedAd.getLabel(), this.testMode);
                Thread t = new Thread(new EventSender(activity, 0, data));
                t.start();                        
            }
        } else if(downloadedAd.getAdType() == Content.AD_TYPE.MRAID) {
            // shown stays true until the dialog's dismiss listener, a display failure or destroyAd
            // clears it. Until then, showAd throws "Ad is already shown."
            shown = true;
            EventData data = EventData.create(clientId, slotNo, downloadedAd.getTag(), downloadedAd.getLabel(), this.testMode);
            try {
                // The dialog gets the MRAID body, the event data, the two auto-close settings and
                // the interstitial placement, plus this object as its screen listener.
                mraidDialog = new InterstitialDialog(activity, ((MraidContent)downloadedAd).getBody(), data, false,
                        autoCloseAfterLeaveApplication, autoCloseWhenNoInteraction,
                        MraidView.PlacementType.INTERSTITIAL, this);
    
                // Clearing shown on dismiss lets the next load-and-show cycle pass the "already
                // shown" check.
                mraidDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        shown = false;
                    }
                });
    
                // When the activity is finishing, the dialog is built but not displayed.
                if (!activity.isFinishing()) {
                    mraidDialog.show();
                }
            } catch (Throwable e) {
                Logger.warn("AdInterstitial.showAd(), dialog.show() exception <<");
                Logger.warn(e.toString());
                Logger.warn("AdInterstitial.showAd(), dialog.show() exception >>");
                shown = false;
                
                throw new Exception("internal error");
            }
        }
    }
    
    /**
     * Call this method when application is over.
     */
    public void destroyAd() {
        Logger.info("AdInterstitial.destoryAd() is called.");
        
        // A second call only logs a warning and returns.
        if (destroyed) {
            Logger.warn("AdInterstitial.destroyAd(), AdInterstitial is already destroyed.");
            return;
        }
        
        if (mraidDialog != null) {
            // Cancel any dialog still on screen so it doesn't outlive this object.
            mraidDialog.cancel();
        }

        AdSdkContext adContext = AdSdkContext.getInstance(activity);
        // Undoes the registration made in initialize.
        adContext.unregisterLocation();
        
        // Once these are set, later calls to loadAd and showAd throw and downloader callbacks are
        // dropped.
        destroyed = true;
        ready = false;
        shown = false;
        
        listener = null;
        
        if (loadTask != null) {
            // Cancel the running download and drop the reference; any result that still arrives is
            // dropped by the destroyed check.
            loadTask.cancelDownload();
            loadTask = null;
        }        
    }
}
