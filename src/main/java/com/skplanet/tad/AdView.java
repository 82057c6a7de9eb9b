/*
 * Shows MRAID banner ads in a RelativeLayout and refreshes them on a timer. loadAd validates the
 * setup and sends message 1 to handler, which starts an AdDownloader; its result reaches
 * downloaderListener, which builds the next creative in the hidden subBanner. When that MraidView
 * calls onLoaded, swapContent exchanges it with mainBanner under enter and exit animations, and
 * the end of the main animation attaches the logo and destroys the old banner. The state field,
 * pendingSwap and remainingTime, shared by the visibility and MRAID callbacks, decide whether a
 * ready ad is swapped at once or held, and whether the countdown pauses or resumes.
 */
package com.skplanet.tad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.common.AnimationFactory;
import com.skplanet.tad.common.Logger;
import com.skplanet.tad.content.MraidContent;
import com.skplanet.tad.controller.AdDownloader;
import com.skplanet.tad.controller.AdLoadListener;
import com.skplanet.tad.controller.AdScreenListener;
import com.skplanet.tad.controller.EventData;
import com.skplanet.tad.mraid.view.MraidView;
import com.skplanet.tad.mraid.view.MraidView.PlacementType;
import com.skplanet.tad.mraid.view.MraidViewListener;
import com.skplanet.tad.protocol.AdResponse;
import com.skplanet.tad.view.LogoView;
import com.skplanet.tad.view.TermsDialogListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @class           : AdView
 * @desc            : This is an ad banner view. 
 */
public class AdView extends RelativeLayout implements AdScreenListener, MraidViewListener, TermsDialogListener {

	/** current ad view state */
	enum ViewState {
		/**
		 * Ad on screen and refreshing; a creative that finishes loading is swapped in immediately
		 * if the view is shown.
		 */
		NORMAL, 
		/**
		 * View hidden; the countdown is stopped with remainingTime kept, and a loaded creative
		 * waits in pendingSwap until the view is shown again.
		 */
		PAUSED, 
		/**
		 * Creative expanded or resized; loads and visibility changes are held until onExpandClosed
		 * or onResizeClosed.
		 */
		WAITFORCLOSE, 
		/**
		 * Set by stopAd; downloads, creatives and swaps are refused until loadAd sets NORMAL
		 * again.
		 */
		STOPED,
		/**
		 * Final state set by destroyAd; loadAd then throws and startTimer does nothing.
		 */
		DESTROYED,
		;
	}
	
	/** 
	 * The animation types.
	 */
    public static enum AnimationType {
        /**
         * Each value is handed to AnimationFactory for both the entering and the exiting banner;
         * the XML animationType attribute is upper-cased before matching, so "fade" selects FADE.
         */
        NONE,
        FADE,		
        ZOOM,
        ROTATE,
        SLIDE_FROM_RIGHT_TO_LEFT,
        SLIDE_FROM_LEFT_TO_RIGHT,
        SLIDE_FROM_BOTTOM_TO_TOP,
        SLIDE_FROM_TOP_TO_BOTTOM,        
        FLIP_HORIZONTAL,
        FLIP_VERTICAL,
        ROTATE3D_180_HORIZONTAL,
        ROTATE3D_180_VERTICAL,
    }
	
	/**
	 * Current download, kept so a new request or resetAd can cancel it; null when none is running.
	 */
	private AdDownloader adDownloader;
    
	private MraidView mainBanner;                               
	/**
	 * Next creative loading off-screen; after swapBanners it holds the outgoing banner until
	 * finishSwap destroys it.
	 */
	private MraidView subBanner;                                
	/**
	 * Data of the last downloaded ad; its markup carries the backfill color string read by
	 * startSwapAnimations.
	 */
	private MraidContent adContent;                             
	        
	/**
	 * False only after setRefreshInterval(0); then no countdown is scheduled and the XML
	 * constructor does not auto-load.
	 */
	private boolean refreshEnabled = true;                      
    /**
     * Enter animation for the incoming banner; its end triggers finishSwap through
     * mAnimationListener.
     */
    private Animation mainAnimation = null;                     
    private Animation subAnimation = null;                      
    /**
     * Kept within 15 to 60 by setRefreshInterval; converted to milliseconds only in
     * scheduleRefresh.
     */
    private long refreshIntervalSeconds = 20;                   
    private AdListener adListener = null;                       
    private boolean testMode = false;                           
    private String clientId = null;                             
    /**
     * loadAd rejects any value other than AdSlot.BANNER.
     */
    private int slotNo = AdSlot.BANNER;                                     
    private boolean useBackFill = false;                        
    
    private Timer refreshTimer = null;                          
    private TimerTask refreshTimerTask = null;                  
    
    /**
     * Wall-clock time the current countdown was scheduled; pauseTimer subtracts it from now to get
     * the elapsed time.
     */
    private Long timerStartTime = 0L;                        
    /**
     * Length of the current countdown, which may be a resumed remainder rather than the full
     * interval.
     */
    private Long timerIntervalMillis = 0L;                   
    /**
     * Milliseconds still to wait when the countdown was paused; zero or below means nothing to
     * resume, and loadAd resets it to 0.
     */
    private Long remainingTime = 0L;                         
    /**
     * True between onLoaded of a new subBanner and swapContent, so a ready creative held back by
     * PAUSED or WAITFORCLOSE is swapped in once the view returns to NORMAL.
     */
    private boolean pendingSwap = false;                     
    
    private ViewState state = ViewState.NORMAL;                
    private LogoView logoView = null;
    private AdRequest adRequest;

    /**
     * @fn          : AdView (Activity activity)
     * @brief       : constructor
     * @param       : activity
     */
    public AdView(Activity activity) {
    	// With no attributes nothing is read and nothing auto-loads, so the caller must set a
    	// client id and call loadAd.
    	this(activity, null, 0);
    }
    
    /**
     * @fn          : AdView (Context context, AttributeSet attrs)
     * @brief       : constructor
     * @param       : context
     * @param       : attrs
     */
    public AdView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    
    /**
     * @fn          : AdView (Context context, AttributeSet attrs, int defStyle)
     * @brief       : constructor
     *				: This may called when xml layout is used.
     * @param       : context
     * @param       : attrs
     * @param       : defStyle
     */
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger.info("AdView.AdView() is called.");

        // Runs before applyAttributes so an XML animationType can replace the default NONE
        // animations.
        initialize();

        // A non-null AttributeSet means the view was inflated from XML; it is configured from
        // attributes and, unless refreshInterval is 0, starts loading at once.
        if(attrs != null) {
            applyAttributes(attrs);
            
            if(this.refreshEnabled) {
	            try {
	                loadAd(null);
	            } catch (Exception e) {
	                // Validation failures from loadAd are printed, not thrown, so inflation still
	                // succeeds with an empty ad view.
	                e.printStackTrace();
	            }
            }
        }
    }
    
    /**
     * @fn          : onVisibilityChanged (View changedView, int visibility)
     * @brief       : Called when the visibility of the view or an ancestor of the view is changed.
     * @param       : changedView
     * @param       : visibility
     */
    @Override
	protected void onVisibilityChanged(View changedView, int visibility) {
    	Logger.debug("AdView.onVisibilityChanged(" + visibility + ") is called.");
		super.onVisibilityChanged(changedView, visibility);		
		// Visible only counts when every ancestor is visible too (isShown), so hiding a parent
		// pauses the ad as well.
		doDecisionWhenVisibleChanged((visibility == View.VISIBLE && isShown()));
	}
    
    private void initialize() {    	
    	// Location registration is undone in destroyAd.
    	AdSdkContext.getInstance(getContext()).registerLocation();
        setAnimationType(AdView.AnimationType.NONE);
    }
    
    private void applyAttributes(AttributeSet attrs) {
        setClientId(attrs.getAttributeValue(null, "clientId"));        
        setSlotNo(attrs.getAttributeIntValue(null,"slotNo", AdSlot.BANNER));                
        
        AnimationType defAnimType = AnimationType.NONE;
        String animationType = attrs.getAttributeValue(null, "animationType");
        if(animationType != null) {
        	// Enum.valueOf throws IllegalArgumentException for a name that is not an
        	// AnimationType, which makes inflation fail.
        	defAnimType = AnimationType.valueOf(animationType.toUpperCase());
        }
        setAnimationType(defAnimType);
        
        // refresh time interval (seconds)
        setRefreshInterval(attrs.getAttributeIntValue(null, "refreshInterval", 20));        
    
        setTestMode(attrs.getAttributeBooleanValue(null, "testMode", false));
        
        setUseBackFill(attrs.getAttributeBooleanValue(null, "useBackFill", false));
    }

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Logger.debug("AdView.onWindowFocusChanged(" + hasWindowFocus + ") is called.");
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing window focus, for example to a dialog, is treated as hidden and pauses the
		// countdown.
		doDecisionWhenVisibleChanged((hasWindowFocus && isShown()));
	}  

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Logger.debug("AdView.onWindowVisibilityChanged(" + visibility + ") is called.");
		super.onWindowVisibilityChanged(visibility);
		doDecisionWhenVisibleChanged((visibility == View.VISIBLE && isShown()));
	}    
    
    @Override
    public void setVisibility(int visibility) {
    	Logger.info("AdView.setVisibility(" + visibility + ") is called.");
        super.setVisibility(visibility);
    }
    
    @Override
	protected void onDetachedFromWindow() {    	
    	Logger.debug("AdView.onDetachedFromWindow() is called");    	
		super.onDetachedFromWindow();
	}
    
    @Override
	protected void onAttachedToWindow() {       	
    	Logger.debug("AdView.onAttachedToWindow() is called");    	
		super.onAttachedToWindow();
	}
    
    
    private void removeLogo() {
        // Called before each new creative is built and from resetAd, so a logo does not outlive
        // the banner it was aligned to.
        if (logoView != null) {
        	removeView(logoView);
        }    	
    }    
    
    private void setState(ViewState  state) {
    	Logger.debug("AdView.setState(), from : " + this.state + " to : " + state);
    	this.state = state;
    }
    
    /**
     * Replaces any running countdown with one of the given length: the old Timer and task are
     * cancelled, a new Timer schedules a single run, and start time and length are recorded for
     * pauseTimer. A negative value does nothing at all, not even cancelling.
     */
    private void startTimer(long milliseconds) {    	
    	Logger.debug("AdView.startTimer() interval : " + milliseconds);
    	
    	// 0 sec를 받으면 즉시 다음 광고를 가져오는 것을 의미함.
        if(milliseconds >= 0) {
	        if(this.refreshTimer != null) {
	            this.refreshTimer.cancel();
	            this.refreshTimer = null;
	        }
	
	        if(this.refreshTimerTask != null) {
	            this.refreshTimerTask.cancel();
	            this.refreshTimerTask = null;
	        }
	
	        // Checked after cancelling, so a destroyed view is left with no timer.
	        if(this.state == ViewState.DESTROYED) {
	        	Logger.error("AdView.startTimer(), the instance is already destroyed.");
	            return;
	        }
	
	        if(this.refreshTimer == null) {
	            // A cancelled Timer or TimerTask cannot be scheduled again, so each countdown gets
	            // a fresh pair.
	            this.refreshTimer = new Timer();
	        }        
	
	        if(this.refreshTimerTask == null) {
	            this.refreshTimerTask = new TimerTask() {
	                @Override
	                public void run() {
	                    Logger.info("refresh timer is timeout. so new ad will be downloaded.");
	                    
	                    if(handler != null) {
	                        // The task runs on the Timer's own thread, so it only sends message 1
	                        // and lets handleMessage start the download.
	                        handler.sendEmptyMessage(1);
	                    }
	                }
	            };
	        }        
	
	        if( this.refreshTimer != null && this.refreshTimerTask != null) {
	            Logger.info("refresh timer is started.");
	            this.refreshTimer.schedule(this.refreshTimerTask, milliseconds);
	            // For example scheduling 20000 ms sets timerIntervalMillis and remainingTime to
	            // 20000 and timerStartTime to now.
	            this.timerStartTime = System.currentTimeMillis();
	            this.timerIntervalMillis = milliseconds;
	            this.remainingTime = milliseconds;
	        }
        }
    }
    
    /**
     * Drops both the Timer and its task without touching remainingTime, so resumeTimer can still
     * restart from a paused remainder.
     */
    private void stopTimer() {
    	Logger.debug("in AdView.stopTimer()");
        if(this.refreshTimer != null) {
            Logger.info("refresh timer is stopped.");
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        if(this.refreshTimerTask != null) {
            this.refreshTimerTask.cancel();
            this.refreshTimerTask = null;
        }        
    }
      
    /**
     * With a 20000 ms countdown paused after 5000 ms, remainingTime becomes 15000 and the timer is
     * stopped; paused after 25000 ms, the task has already fired, remainingTime becomes -5000 and
     * the timer is left alone.
     */
    private void pauseTimer() {        
        if(this.refreshTimer != null) {
        	long elapsedTime = System.currentTimeMillis() - this.timerStartTime;
        	this.remainingTime = this.timerIntervalMillis - elapsedTime;
        	if(elapsedTime < this.timerIntervalMillis) {
        		Logger.debug("in AdView.pauseTimer() viewState : " + this.state + ", elapsedTime : " + elapsedTime);
        		stopTimer();
        	}    	
        } 
    }
    
    private void resumeTimer() {
    	// Resumes only a countdown that pauseTimer stopped early: a live Timer, or a remainder of
    	// 0 or below as after loadAd, leaves things as they are.
    	if(this.refreshTimer == null && this.remainingTime > 0) {
    		Logger.debug("in AdView.resumeTimer() viewState : " + this.state + ", remainingTime : " + this.remainingTime);
    		startTimer(this.remainingTime);
    	}       	    	
    }
    
    /**
     * Called from onLoaded once the new subBanner is ready. In NORMAL it swaps at once if the view
     * is on screen, otherwise moves to PAUSED so the next visible event does the swap; in PAUSED
     * or WAITFORCLOSE nothing happens and pendingSwap keeps the creative waiting.
     */
    private void doDecisionWhenLoaded()  {
    	Logger.debug("AdView.doDecisionWhenLoaded() state : " + this.state + ", mRemainingTime : " + this.remainingTime);
    	
    	if(this.state == ViewState.DESTROYED || this.state == ViewState.STOPED){
    		Logger.error("AdView.doDecisionWhenLoaded(), adview is destroyed or stoped.");
    		return;
    	} 
    	
    	if(this.state == ViewState.NORMAL) {
    		if(isShown()) {
    			swapContent();
    		} else {
    			setState(ViewState.PAUSED);    			
    		}
    	}
    }   
    
    /**
     * @fn          : doDecisionWhenVisibleChanged (boolean isShown)
     * @brief       : when adview is hidden or showed, this function will be called.
     * @param       : isShown
     * @return      : none
     */
    private void doDecisionWhenVisibleChanged(boolean isShown) {
    	Logger.debug("AdView.doDecisionWhenVisibleChanged(" + isShown + ") state : " + this.state + ", mRemainingTime : " + this.remainingTime);
    	if(this.state == ViewState.DESTROYED){
    		Logger.error("AdView.doDecisionWhenVisibleChanged(), the instance is already destroyed.");
    		return;
    	}
    	
        // Becoming visible acts only from PAUSED; a waiting creative takes precedence over the
        // countdown, since swapContent schedules a fresh full interval anyway.
        if (isShown) {
        	if(this.state == ViewState.PAUSED) {
        		setState(ViewState.NORMAL);        		
        		if (this.pendingSwap) {
                    swapContent();
                } else if(this.remainingTime > 0) {
                	resumeTimer();
                }        		
        	}
        } else {
        	// Hiding pauses only from NORMAL; STOPED has no countdown, and WAITFORCLOSE was
        	// already paused by onExpanded or onResized.
        	if(this.state == ViewState.NORMAL) {
        		setState(ViewState.PAUSED);
        		pauseTimer();
        	} else {
        		Logger.debug("AdView.doDecisionWhenVisibleChanged, Nothing to do..");
        		// state가 WAITFORCLOSE인 경우  아무런 처리 하지 않음.
        	}        	
        }
    }
    
    /**
     * Mirrors the visible branch of doDecisionWhenVisibleChanged for WAITFORCLOSE: a creative that
     * loaded while expanded or resized is swapped in now, otherwise the paused countdown
     * continues. isShown is not checked here.
     */
    private void doDecisionWhenClosed() {
    	if(this.state == ViewState.DESTROYED){
    		Logger.error("AdView.doDecisionWhenClosed(), the instance is already destroyed.");
    		return;
    	}
    	Logger.debug("AdViewdoDecisionWhenClosed : " + this.state + " ,  mRemainingTime : " + this.remainingTime);
        if(this.state == ViewState.WAITFORCLOSE) {
        	setState(ViewState.NORMAL);        	
        	if (this.pendingSwap) {        		
        		swapContent();        		
        	} else if (this.remainingTime > 0) {
        		resumeTimer();
        	}
        }
    }
   
    /**
     * @fn          : createMraidBanner ()
     * @brief       : create mraid banner view.
     * @return      : none
     */
    private void createMraidBanner()
    {
    	// The new creative is built in subBanner and is not added to the layout here. It becomes
    	// visible only after onLoaded() and swapContent().
    	EventData eventData = EventData.create(this.clientId, this.slotNo, 
    											this.adContent.getTag(), this.adContent.getLabel(), 
    											this.testMode);
    	// Discards a creative that was still loading and clears pendingSwap, so a stale flag
    	// cannot swap in the new, not yet loaded view.
    	destroySubBanner();
    	this.pendingSwap = false;
    	this.subBanner = new MraidView(getContext(), PlacementType.INLINE,
    								eventData, this, this);
        // Width and height are -1 when the response had no resolution.
        this.subBanner.setCreativeSize(this.adContent.getWidth(),this.adContent.getHeight());
        this.subBanner.loadUrl(this.adContent.getBody());    	
    }
           
    /**
     * @fn          : runAdCreative()
     * @brief       : run ad creative of downloaded ad.
     * @return      : none
     */
    private void runAdCreative(){    	
    	Logger.info("ad creative will be run.");
    	
    	if(this.state == ViewState.DESTROYED || this.state == ViewState.STOPED){
    		Logger.error("AdView.mAdDownloaderListener, adview is destroyed or stoped.");
    		return;
    	}        	
    
        // The old logo goes now; finishSwap adds a new one once the next banner has animated in.
        removeLogo();
        createMraidBanner();
    }
    
    /**
     * @fn          : swapContent ()
     * @brief       : show next ad creative.
     * @return      : none
     */
    private void swapContent() {   	
    	Logger.debug("AdView. swapContent()");
        swapBanners();
        attachMainBanner();
        startSwapAnimations();
        setState(ViewState.NORMAL);               
        this.pendingSwap = false;
        scheduleRefresh();
    }     
    
    /**
     * @fn          : start refresh timer.
     * @return      : none
     */
    private void scheduleRefresh() {
    	if(this.refreshEnabled) {
	        // For example the default 20 seconds becomes a 20000 ms countdown.
	        long milliseconds = this.refreshIntervalSeconds * 1000;
	        this.startTimer(milliseconds);
    	}
    }
    
    /**
     * @fn          : swapBanners ()
     * @brief       : swap banners.
     * @return      : none
     */
    private void swapBanners()
    {
    	MraidView temp = this.subBanner;
        this.subBanner = this.mainBanner;
        this.mainBanner = temp;
    }
    
    /**
     * @fn          : attachMainBanner ()
     * @return      : none
     */
    private void attachMainBanner() {
        if (this.mainBanner != null) {
            // Added after the outgoing banner, so it is drawn above it while both animate.
            addView(mainBanner);
            this.mainBanner.notifyShown();    
        }
    }
    
    /**
     * @fn          : startSwapAnimations()
     * @return      : none
     */
    private void startSwapAnimations()
    {
        if (this.mainBanner != null) {        	
            this.mainBanner.startAnimation(this.mainAnimation);            
            /*
             * set backfill color.
             */
            if(this.useBackFill) {
            	try {            		            		
            		// The markup holds the response's backfill color, or "0" when none was sent;
            		// Color.parseColor throws on "0" or any unknown string, and the catch then
            		// falls back to transparent.
            		int backfillColor = Color.parseColor(this.adContent.getMarkup());
            		setBackgroundColor(backfillColor);
            		
            	} catch (Exception e) {
            		setBackgroundColor(0x00000000);
            		Logger.error("AdView.swapContents, Step3, setBackgroundColor Error : " + e); 
            	}
            } else {
            	setBackgroundColor(0x00000000);
            }
            
        }

        if (this.subBanner != null) {
        	this.subBanner.startAnimation(this.subAnimation);    
        }
    }
    
    /**
     * @fn          : finishSwap ()
     */
    private void finishSwap() {
        if (this.mainBanner != null) {
            this.mainBanner.setId(this.mainBanner.hashCode());
			this.logoView = new LogoView(getContext());
			this.logoView.setListener(this);
			this.logoView.setTestMode(this.testMode);
			this.logoView.setPadding(this.logoView.dpToPx(15.0F), this.logoView.dpToPx(15.0F), this.logoView.dpToPx(5.0F), this.logoView.dpToPx(5.0F));						
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logoParams.addRule(ALIGN_BOTTOM, this.mainBanner.hashCode());					    
			logoParams.addRule(ALIGN_RIGHT,this.mainBanner.hashCode());			
	        addView(this.logoView, logoParams);
		}

		if (this.subBanner != null) {
			try {
				this.subBanner.clearAnimation();
				removeView(this.subBanner);
				this.subBanner.releaseResources();
				this.subBanner.destroyView();
				this.subBanner = null;
			} catch (Throwable e) {
				Logger.error("AdView.mAnimationListener.onAnimationEnd(), mMraidBannerSub is null." + e);
			}
		}
    }
    
    /**
     * Clears everything a load cycle created but leaves state unchanged; stopAd and destroyAd set
     * their state first, while a failed download keeps the current one, so the view is emptied
     * either way.
     */
    private void resetAd() {
    	stopTimer();
    	cancelDownloader();
    	destroyMainBanner();
    	destroySubBanner();
        removeLogo();
        this.pendingSwap = false;
    }
    
    private void cancelDownloader() {
    	if(adDownloader != null) {
    		adDownloader.cancelDownload();
    		adDownloader = null;
    	}
    }
    
    private void destroyMainBanner() {
        if(this.mainBanner != null) {
        	removeView(this.mainBanner);
        	this.mainBanner.releaseResources();
        	this.mainBanner.destroyView();
        	this.mainBanner = null;
        }      
    }    
    
    private void destroySubBanner() {
        if(this.subBanner != null) {
        	removeView(this.subBanner);
        	this.subBanner.releaseResources();
        	this.subBanner.destroyView();
        	this.subBanner = null;
        }      
    }      

    /**
     * from AdListener.
     */
    private void notifyAdFailed(AdRequest.ErrorCode errorCode) {
    	Logger.info("AdListener.onAdFailed(" + errorCode.name() + ") will be called.");
    	// Each notify method skips the call when no listener is set, including after destroyAd
    	// clears it.
    	if(this.adListener != null) {
    		this.adListener.onAdFailed(errorCode);
    	}
    }

    private void notifyAdWillLoad() {
    	Logger.info("AdListener.onAdWillLoad() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdWillLoad();
    	}
    }
    
    private void notifyAdLoaded() {
    	Logger.info("AdListener.onAdLoaded() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdLoaded();
    	}
    }
        
    private void notifyAdClicked() {
    	Logger.info("AdListener.onAdClicked() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdClicked();
    	}
    }
    
    private void notifyAdResized() {
    	Logger.info("AdListener.onAdResized() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdResized();
    	}
    }

    private void notifyAdExpanded() {
    	Logger.info("AdListener.onAdExpanded() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdExpanded();
    	}
    }
    
    private void notifyAdResizeClosed() {
    	Logger.info("AdListener.onAdResizeClosed() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdResizeClosed();
    	}
    }

    private void notifyAdExpandClosed() {
    	Logger.info("AdListener.onAdExpandClosed() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdExpandClosed();
    	}
    }   

    private void notifyAdPresentScreen() {
    	Logger.info("AdListener.onAdPresentScreen() will be called.");
    	if(this.adListener != null) {
    		this.adListener.onAdPresentScreen();
    	}
    }
    
    private void notifyAdDismissScreen() {
    	Logger.info("AdListener.onAdDismissScreen() will be called.");    	
    	if(this.adListener != null) {
    		this.adListener.onAdDismissScreen();
    	}
    }

    private void notifyAdLeaveApplication() {
    	Logger.info("AdListener.onAdLeaveApplication() will be called.");   
    	if(this.adListener != null) {
    		this.adListener.onAdLeaveApplication();
    	}
    }
    
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationEnd(Animation animation) {
            Logger.debug("AdView.onAnimationEnd() is called.");

            // Only the enter animation of the incoming banner completes the swap; the exit
            // animation has no listener. post defers finishSwap until after this callback returns,
            // so views are removed outside the animation dispatch.
            if (animation == mainAnimation) {
                post(new Runnable() {
                    public void run() {
                        finishSwap();
                    }
                });
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
            Logger.debug("AdView.onAnimationRepeat() is called.");
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            Logger.debug("AdView.onAnimationStart() is called.");
        }
    };
        
    /**
     * @class 		: DownloaderListener
     * @desc
     * Receives the result of the ad download and prepares the next mraid view.
     */
    private AdLoadListener downloaderListener = new AdLoadListener() {
		
		@Override
		public void onError(AdRequest.ErrorCode errorCode) {
			// resetAd also removes the banner that was showing, and unlike onNoAd no refresh is
			// scheduled here.
			resetAd();	        
			if(state == ViewState.DESTROYED){
	    		Logger.error("AdView.DownloaderListener.onFailed(), the instance is already destroyed.");
	    	} else {
	    		notifyAdFailed(errorCode);
	    	}			
		}

		@Override
        public void onNoAd() {	
	        resetAd();
	        if(state == ViewState.DESTROYED){
	    		Logger.error("AdView.DownloaderListener.onNoFill(), the instance is already destroyed.");
	    	} else {
	    		notifyAdFailed(AdRequest.ErrorCode.NO_FILL);
	    		// A no-fill is retried after the normal refresh interval, if refresh is enabled.
	    		scheduleRefresh();
	    	}
		}
		
		public void onAdLoaded(int type, Object content) {
			
			// -1 marks an unknown size when the response gives no resolution.
			int creativeWidth = -1;
	        int creativeHeight = -1;
	        
			if(state == ViewState.DESTROYED){
	    		Logger.error("AdView.DownloaderListener.onFinished(), the instance is already destroyed.");
	    		return;
	    	}
			
			// Object 타입을 확인한다.
			if(!(content instanceof AdResponse)) {
				Logger.error("AdView.DownloaderListener.onFinished(), the object is not instance of AdResponse.");
				return;
			}
			
			AdResponse adResultData = (AdResponse) content;			

			if (!TextUtils.isEmpty(adResultData.c_data.resolution)) {
				// AdSdkContext splits the resolution string into its width and height parts.
				creativeWidth = AdSdkContext.getInstance(getContext()).getWidthFromWxH(adResultData.c_data.resolution);
				creativeHeight = AdSdkContext.getInstance(getContext()).getHeightFromWxH(adResultData.c_data.resolution);
            }        
				
			// Without a color the markup is "0", which startSwapAnimations cannot parse and so
			// shows transparency.
			String backfillColor = "0";
			if (!TextUtils.isEmpty(adResultData.c_data.backfill_color)) {
				backfillColor = adResultData.c_data.backfill_color;
            }			
			
			adContent = new MraidContent(creativeWidth, creativeHeight, adResultData.c_url);
			if(adContent != null) {
				adContent.setMarkup(backfillColor);
				adContent.setTag(adResultData.x_bypass);
				adContent.setLabel(adResultData.x_products);
				                 
				// The app hears onAdLoaded when the response arrives, before the creative has
				// rendered or been swapped in.
				notifyAdLoaded();
				runAdCreative();
			}						
		}
	};
	    
    /**
     * @class 		: MraidViewListener 
     */
	@Override
	public void onLoaded(MraidView mraid) {
    	if(this.state == ViewState.DESTROYED || this.state == ViewState.STOPED){
    		Logger.error("AdView.mMraidViewListener, the instance is destroyed or stoped.");
    		return;
    	}	
    	
		// Only the banner built by the latest createMraidBanner can trigger a swap; callbacks from
		// a replaced or destroyed view are ignored.
		if (this.subBanner != null && this.subBanner == mraid) {
			this.pendingSwap = true;
			doDecisionWhenLoaded();
		} else {
			Logger.error("current mraid banner is not proper.");
			return;
		}
	}

	/**
	 * The logo is hidden and the countdown paused while the creative is resized; WAITFORCLOSE then
	 * holds swaps and visibility changes until onResizeClosed. The state is set whatever it was
	 * before.
	 */
	@Override
	public void onResized(MraidView mraid) {
		if (this.logoView != null) {
			this.logoView.setVisibility(View.GONE);
		}
		
		Logger.debug("AdView.onResized() : " + this.state);
		pauseTimer();
        setState(ViewState.WAITFORCLOSE);
        notifyAdResized();
	}

	@Override
	public void onExpanded(MraidView mraid) {
		if (this.logoView != null) {
			this.logoView.setVisibility(View.GONE);
		}		
		Logger.debug("AdView.onExpanded() : " + this.state);
		pauseTimer();
        setState(ViewState.WAITFORCLOSE);
        notifyAdExpanded();
	}

	@Override
	public void onClosed(MraidView mraid) {
	}

	@Override
	public void onExpandClosed(MraidView mraid) {
		if (this.logoView != null) {
			this.logoView.setVisibility(View.VISIBLE);
		}		
		// Restores NORMAL and continues a pending swap or the paused countdown before the app is
		// told the creative closed.
		doDecisionWhenClosed();
		notifyAdExpandClosed();
	}

	@Override
	public void onResizeClosed(MraidView mraid) {
		if (this.logoView != null) {
			this.logoView.setVisibility(View.VISIBLE);
		}		
		doDecisionWhenClosed();
		notifyAdResizeClosed();
	}

	public void onClicked(MraidView mraid) {
		// do nothing.
	}

	/**
	 * Opening a screen from the creative is reported to the app as a click followed by a
	 * present-screen event.
	 */
	@Override
	public void onPresentScreen() {
		notifyAdClicked();
		notifyAdPresentScreen();
	}

	@Override
	public void onLeaveApplication() {
		notifyAdLeaveApplication();
	}

	@Override
	public void onDismissScreen() {
		notifyAdDismissScreen();
	}

    /**
     * @fn          : onPresentTermsDialog
     * @brief       : Invoked when the terms dialog is showed.
     */
	@Override
	public void onPresentTermsDialog() {
		// The terms dialog reuses the present and dismiss screen callbacks, with no click
		// reported.
		notifyAdPresentScreen();
	}

    /**
     * @fn          : onDismissTermsDialog
     * @brief       : Invoked when the terms dialog is closed..
     */	
	@Override
	public void onDismissTermsDialog() {
		notifyAdDismissScreen();
	}
	
	/**
	 * Created without a Looper argument, so messages run on the thread that constructed this view;
	 * message 1, from loadAd or the refresh timer, starts a download, and any other value is only
	 * logged.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {			
			Logger.debug("in AdView.handleMessage() msg : " + msg.what);

			switch(msg.what) {
				// download ad data from ad server.
				case 1:		
				{					
					if(state == ViewState.DESTROYED || state == ViewState.STOPED){
			    		Logger.error("AdView.mhandler, adview is destroyed or stoped.");
			    		return;
			    	}
					
					// Any running countdown and earlier download are dropped, so only one request
					// is in flight.
					stopTimer();
					cancelDownloader();
					notifyAdWillLoad();
					
					// Checked again because the onAdWillLoad listener may have called stopAd or
					// destroyAd.
					if(state == ViewState.DESTROYED || state == ViewState.STOPED){
			    		Logger.error("AdView.mHandler, adview is destroyed or stoped.");
			    		return;
			    	}

		            try {
		            	adDownloader = new AdDownloader(getContext(), downloaderListener,
		            			               clientId, slotNo, testMode, adRequest);		            	
		    	        adDownloader.execute("");
		            } catch (Throwable e) {            	
		            	// Failures while creating or starting the download are reported as
		            	// INTERNAL_ERROR with no retry scheduled.
		            	notifyAdFailed(AdRequest.ErrorCode.INTERNAL_ERROR);
		            	Logger.error("AdDownloader exception");
		            	Logger.error(e.toString());
		            }
		            
				}
				break;
				default:
					Logger.warn("AdView.mHandler,there is no msg.what..");
					break;
			}
		}
	};
    
	/**
	 * Ad member functions.
	 */	
    public final void loadAd() throws Exception {  
    	Logger.info("AdView.loadAd() is called.");
    	this.loadAd(null);
    }
    
    /**
     * Runs the checks in order and throws on the first failure with a message naming it; adRequest
     * is stored and remainingTime cleared even then. On success the state returns to NORMAL, which
     * also restarts a view stopped by stopAd, and the download begins later through handler.
     */
    public final void loadAd(AdRequest adRequest) throws Exception {  
    	Logger.info("AdView.loadAd(adRequest) is called.");
    	this.adRequest = adRequest;
    	this.remainingTime = 0L;
    	
        // check essential things.        
        Logger.info("step 1 : check whether adview is destroyed");
    	if(this.state == ViewState.DESTROYED) {
        	Logger.debug("AdView.loadAd(), The instance is already destroyed.");
            throw new Exception("The instance is already destroyed.");            
        }

        Logger.info("step 2 : check essential receiver");        
        if(!AdSdkContext.getInstance(getContext()).isReceiverDeclared()) {
        	Logger.debug("AdView.loadAd(), The required receiver is not defined in AndroidManifest.xml.");
            throw new Exception("The required receiver is not defined in AndroidManifest.xml.");
        }
        Logger.info("step 3 : check essential activities");                
        if(!AdSdkContext.getInstance(getContext()).isAdActivityDeclared()) {
        	Logger.debug("AdView.loadAd(), The required activity is not defined in AndroidManifest.xml.");
            throw new Exception("The required activity is not defined in AndroidManifest.xml.");            
        }
        Logger.info("step 4 : check client id");                
        if(!AdSdkContext.getInstance(getContext()).isValidClientId(this.clientId)) {
        	Logger.debug("AdView.loadAd(), The client id is invalid.");
            throw new Exception("The client id is invalid.");            
        }                    
        Logger.info("step 5 : check slot number");                
        if(this.slotNo != AdSlot.BANNER) {
        	Logger.debug("AdView.loadAd(), The slot no is invalid.");
            throw new Exception("The slot no is invalid.");            
        }
        
        Logger.info("step 6 : check proguard ...");
        if(!AdSdkContext.hasRetCodeField()) {
        	Logger.debug("AdView.loadAd(), The proguard setting is invalid.");
            throw new Exception("The proguard setting is invalid.");
        }
        
        Logger.info("step 7 : check OS Version ...");        
        if(Build.VERSION.SDK_INT < 9) {
        	Logger.debug("AdView.loadAd(), OS Version is lower than Gingerbread.");
            throw new Exception("OS Version is lower than Gingerbread.");
        }

        Logger.info("step 8 : check GooglePlayService Library ...");        
        if (!AdSdkContext.getInstance(getContext()).hasGoogleAdsIdentifier()) {
	        Logger.debug("AdView.loadAd(), The google play service library is not found.");
			throw new Exception("The google play service library is not found.");            
        }
        
        setState(ViewState.NORMAL);
        handler.sendEmptyMessage(1);
    }
    
	/**
	 * Keeps the view reusable, since loadAd can start it again; resetAd removes the banners and
	 * logo.
	 */
	public void stopAd() {
    	Logger.info("AdView.stopAd() is called.");
    	
    	if(this.state == ViewState.DESTROYED){
    		Logger.error("AdView.stopAd, adview is destroyed or stoped.");
    		return;
    	}    	                
        setState(ViewState.STOPED);
    	resetAd();    	    	    	
    }     
    
	/**
	 * Final teardown: DESTROYED makes loadAd throw and ignores late callbacks from downloads or
	 * banners, the listener is dropped so no more events reach the app, and all child views are
	 * removed.
	 */
	public final void destroyAd() {
    	Logger.info("AdView.destroyAd() is called.");
        setState(ViewState.DESTROYED);    	
    	resetAd();
        AdSdkContext.getInstance(getContext()).unregisterLocation();
        
    	this.adListener = null;
    	this.removeAllViews();                          
    }    

    public void setListener(AdListener listener) {
    	Logger.info("AdView.setListener() is called.");
        // Allow null to be set.
        this.adListener = listener;
    }
    
    /**
     * Both animations are replaced together and apply from the next swap; only the enter animation
     * gets mAnimationListener, since its end completes the swap.
     */
    public final void setAnimationType(AnimationType type) {    	
        this.mainAnimation = AnimationFactory.createEnterAnimation(type,
        		mAnimationListener);
        this.subAnimation = AnimationFactory.createExitAnimation(type, null);
    }     
    
	/**
	 * 0 turns refresh off; any other value turns it on and is clamped to 15 to 60 seconds. For
	 * example 5 or -3 become 15, 90 becomes 60, and 30 stays 30.
	 */
	public final void setRefreshInterval(long seconds) {
		Logger.info("AdView.setRefreshInterval() is called.");
        if (seconds == 0) {
        	this.refreshEnabled = false;
        } else if(seconds < 15) {
        	this.refreshEnabled = true;
            Logger.info("AdView.setRefreshInterval() is called. The minimum value is 15 seconds.");
            this.refreshIntervalSeconds = 15;
        } else if (seconds > 60) {
        	this.refreshEnabled = true;
            Logger.info("AdView.setRefreshInterval() is called. The maximum value is 60 seconds");
            this.refreshIntervalSeconds = 60;
        } else {
        	this.refreshEnabled = true;
            this.refreshIntervalSeconds = seconds;
        }
    }
    
    /**
     * Checked by loadAd through AdSdkContext.isValidClientId; a later change takes effect with the
     * next download.
     */
    public final void setClientId(String clientId) {
    	Logger.info("AdView.setClientId() is called.");
        this.clientId = clientId;
    }
    
    public final void setSlotNo(int slotNo) {
    	Logger.info("AdView.setSlotNo() is called.");    	
    	this.slotNo = slotNo;
    }

    public final void setUseBackFill(boolean backFill) {
    	Logger.info("AdView.setUseBackFill() is called.");
    	this.useBackFill = backFill;
    }
    
    public void setTestMode(boolean testMode) {
    	Logger.info("AdView.setTestMode() is called.");
        this.testMode = testMode;
    }
    
    public void setLogLevel(int level) {
    	Logger.setLevel(level);
    }
}
