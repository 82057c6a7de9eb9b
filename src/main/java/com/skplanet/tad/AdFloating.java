/*
 * AdFloating shows an MRAID ad as a floating box in a parent window, which is why the ad is placed
 * with margins inside the window's content area. loadAd checks the setup, then starts an
 * AdDownloader whose callbacks turn the response into a MraidContent and set ready. showAd then
 * builds an MraidView from that content. When the view reports onLoaded, handler message 1000 runs
 * showView, which adds this frame at clamped offsets and may schedule auto-close message 1001. The
 * flags ready, showing and destroyed gate every public call. The expected order is setClientId and
 * setParentWindow, then loadAd, onAdLoaded, showAd, optional moveAd, and finally closeAd or
 * destroyAd.
 */
package com.skplanet.tad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.common.Logger;
import com.skplanet.tad.content.Content;
import com.skplanet.tad.content.MraidContent;
import com.skplanet.tad.controller.AdDownloader;
import com.skplanet.tad.controller.AdLoadListener;
import com.skplanet.tad.controller.AdScreenListener;
import com.skplanet.tad.controller.EventData;
import com.skplanet.tad.mraid.view.MraidView;
import com.skplanet.tad.mraid.view.MraidViewListener;
import com.skplanet.tad.protocol.AdResponse;

/**
 * 무빙광고 구현
 */
public class AdFloating extends FrameLayout implements
AdScreenListener, MraidViewListener{

	/**
	 * Set only by the Activity constructor; the two AttributeSet constructors leave it null and
	 * skip the density lookup.
	 */
	private Context context;	// view를 붙일 activity context
	/**
	 * Each dp value becomes pixels as (int)(dp*density+0.5f); at density 1.5 the 100 dp default
	 * gives (int)150.5 = 150 px.
	 */
	private float density;		// 밀도 (dp를 px를 바꾸기 위해서)

	/**
	 * loadAd resets both sizes to 100 dp, and they are passed to MraidContent and to
	 * MraidView.setAdSize.
	 */
	private int width 	= 100;	// width (dp)
	private int height 	= 100;	// height (dp)
	AdFloatingListener listener = null;
	/**
	 * Required by showAd; showView adds this frame to the window's content view and measures that
	 * view's top.
	 */
	private Window parentWindow = null;

	private AdDownloader adLoader;
	/**
	 * loadAd throws unless this equals AdSlot.FLOATING or 101.
	 */
	private int slotNo = AdSlot.FLOATING;
	private String clientId = null;

	/**
	 * Held in dp because showAd stores the offsets while showView, which places the view, runs
	 * later from the handler.
	 */
	private int offsetX;
	private int offsetY = 0;

	private boolean testMode = false;
	private boolean destroyed = false;
	/**
	 * ready is true from load success until showAd() starts. showing is true from a successful
	 * showView until destroyView.
	 */
	private boolean ready = false;
	private boolean showing = false;
	/**
	 * Zero means no auto-close; setAutoClose keeps any other value within 5 to 10.
	 */
	private int autoCloseSeconds = 0;

	/**
	 * Built by adLoaderListener on a successful load and read by showAd to create the MraidView.
	 */
	private Content content;

	private AdRequest adRequest;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * showView and timed closes run on that thread's queue.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by onLoaded; destroyAd may have run between showAd and the MraidView
			// finishing its load, hence the check.
			case 1000:
				if (destroyed) {
					Logger.warn("in AdFloating.handleMessage(), AdFloating is already destroyed.");
					return;
				}
				showView();
				break;
			// The auto-close timer; closedByUser is false so the listener can tell it from a user
			// close.
			case 1001:
				destroyView(false);
				break;
			}
		}
	};

	/**
	 * Each callback returns early once destroyed is set, so a download that finishes after
	 * destroyAd reaches no listener.
	 */
	private AdLoadListener adLoaderListener = new AdLoadListener() {

		@Override
		public void onError(AdRequest.ErrorCode errCode) {
			if(destroyed){
				Logger.warn("AdFloating.DownloaderListener.onFailed(), the instance is already destroyed.");
				return;
			}
			notifyAdFailed(errCode);
		}

		@Override
		public void onNoAd() {
			if(destroyed){
				Logger.warn("AdFloating.DownloaderListener.onNoFill(), the instance is already destroyed.");
				return;
			}
			notifyAdFailed(AdRequest.ErrorCode.NO_FILL);
		}

		@Override
		public void onAdLoaded(int result, Object data) {
			if(destroyed){
				Logger.warn("AdFloating.DownloaderListener.onFinished(), the instance is already destroyed.");
				return;
			}

			// A wrong payload is only logged: no failure callback is sent and ready stays false.
			if(!(data instanceof AdResponse)){
				Logger.warn("AdFloating.DownloaderListener.onFinished(), the object is not instance of AdResponse.");
				return;
			}

			AdResponse ad = (AdResponse) data;

			// The ad's c_url becomes the body that showAd later loads into the MraidView; x_bypass
			// and x_products travel on as tag and label for EventData.
			content = new MraidContent(width, height, ad.c_url);
			content.setTag(ad.x_bypass);
			content.setLabel(ad.x_products);

			// notifyAdLoaded sets ready before calling the listener, so showAd may be called from
			// inside onAdLoaded.
			notifyAdLoaded();
		}

	};

	/** View 만을 알 필요가 있을 때 이러한 방법으로 생성함*/
	public AdFloating(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdFloating(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** context 를 이용하는 생성자*/
	public AdFloating(Activity context) {
		super(context);
		Logger.info("AdFloating.AdFloating() is called.");
		this.context = context;
		initEnvironment();
		// 밀도를 알아어 한다. px <-> dp 변환에 필요하기 때문...
		Display display = ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetric = new DisplayMetrics();
		if (display != null) {
			display.getMetrics(displayMetric);
		}

		if (displayMetric != null) {
			density = displayMetric.density;
		}
	}

	/**
	 * Location registered here is unregistered in destroyAd.
	 */
	private void initEnvironment(){
		AdSdkContext sdkContext = AdSdkContext.getInstance(this.context);
		sdkContext.registerLocation();
	}


	/**
	 * Sizes the MraidView inside this frame to the ad's width and height in pixels.
	 */
	private LayoutParams createLayoutParams(){

		int w = (int)(width*density+0.5f);	// width 를 px 단위로 변환
		int h = (int)(height*density+0.5f);	// height 를 px 단위로 변환

		return new LayoutParams(w, h);
	}

	// 광고가 화면 밖으로 벗어나지 않도록 위치를 보정
	private int clampPosition(int xy, int wh, int screenWH) {
		if (xy + wh > screenWH) {
			xy = screenWH - wh;
		}
		return xy;
	}

	// 외부에서의 가시성 변경은 무시함
	@Override
	public void setVisibility(int visibility) {
	}

	/**
	 * Attached to window
	 *
	 */
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
	}

	/**
	 * Detached from the window
	 */
	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}


	/**
	 * Adds the MraidView, activates it, then adds this frame to the parent window at the clamped
	 * offsets. showing becomes true only if every step succeeds; any exception is logged and
	 * leaves showing false.
	 */
	private void showView(){
		try {
			addView(mraidView, createLayoutParams());
			mraidView.activate();

			// Subtracting the content view's top from the screen height bounds y to the area below
			// it. Example: height 1920, top 75, h 150 and y 1800 give 1950 > 1845, so y becomes
			// 1695.
			int top 				= ((FrameLayout)parentWindow.getDecorView().findViewById(android.R.id.content)).getTop();
			Display display 		= ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics display_metrics 	= new DisplayMetrics();
			display.getMetrics(display_metrics);

			int windowWidth = display_metrics.widthPixels;
			int windowHeight= display_metrics.heightPixels;

			int w = (int)(width*density+0.5f);	// width 를 px 단위로 변환
			int h = (int)(height*density+0.5f);	// height 를 px 단위로 변환
			int x = (int)(offsetX*density+0.5f);
			int y = (int)(offsetY*density+0.5f);

			// With NO_GRAVITY the margins act as offsets from the content view's top-left corner.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w, h, Gravity.NO_GRAVITY);

			x = clampPosition(x, w, windowWidth);
			y = clampPosition(y, h, windowHeight - top);

			param.leftMargin = x;
			param.topMargin  = y; 

			if (parentWindow != null) {
				parentWindow.addContentView(this, param);
			} else {
				Logger.warn("AdFloating.showAd(), mParentView is null");
			}

			if (autoCloseSeconds > 0) {
				// The delay is in milliseconds, so 7 seconds becomes 7000; a touch on the
				// MraidView removes this message.
				handler.sendEmptyMessageDelayed(1001, autoCloseSeconds * 1000);
			}

			showing = true;
		}catch (Exception e) {
			showing = false;

			Logger.warn("AdFloating.showView(), exception <<");
			Logger.warn(e.toString());
			Logger.warn("AdFloating.showView(), exception >>");
		}
	}

	/**
	 * Clears showing and any pending 1001 first, so a queued timer cannot close a second time.
	 * onAdClosed fires only while mraidView is set, so repeated calls report once. If this frame
	 * was never added, getParent() is null and the catch only logs it.
	 */
	private void destroyView(boolean closedByUser){
		showing = false;
		handler.removeMessages(1001);
		try {
			removeAllViews();

			if (mraidView != null) {
				mraidView.cleanUp();
				mraidView.release();
				mraidView = null;
				notifyAdClosed(closedByUser);
			}
			((ViewGroup)this.getParent()).removeView(this);
		}catch(Throwable e){
			Logger.warn("AdFloating..destroyView(), removeView(), exception <<");
			Logger.warn(e.toString());
			Logger.warn("AdFloating..destroyView(), removeView(), exception >>");
		}
	}

	// AdFloatingListener methods
	private void notifyAdFailed(AdRequest.ErrorCode errCode){
		Logger.info("AdFloatingListener.onAdFailed("+errCode.name()+") will be called.");
		if(listener != null){
			listener.onAdFailed(errCode);
		}
	}

	private void notifyAdWillLoad(){
		Logger.info("AdFloatingListener.onAdWillLoad() will be called.");
		if(listener != null){
			listener.onAdWillLoad();
		}
	}

	/**
	 * The only place ready becomes true; showAd clears it and destroyAd resets it.
	 */
	private void notifyAdLoaded(){
		ready = true;
		Logger.info("AdFloatingListener.onAdLoaded() will be called.");
		if(listener != null){
			listener.onAdLoaded();
		}
	}

	private void notifyAdClicked(){
		Logger.info("AdFloatingListener.onAdClicked() will be called.");
		if(listener != null){
			listener.onAdClicked();
		}
	}

	private void notifyAdClosed(boolean closedByUser){
		Logger.info("AdFloatingListener.onAdClosed() will be called.");
		if(listener != null){
			listener.onAdClosed(closedByUser);
		}
	}

	private void notifyAdResized(){
		Logger.info("AdFloatingListener.onAdResized() will be called.");
		if(listener != null){
			listener.onAdResized();
		}
	}

	private void notifyAdExpanded(){
		Logger.info("AdFloatingListener.onAdExpanded() will be called.");
		if(listener != null){
			listener.onAdExpanded();
		}
	}

	private void notifyAdResizeClosed(){
		Logger.info("AdFloatingListener.onAdResizeClosed() will be called.");
		if(listener != null){
			listener.onAdResizeClosed();
		}
	}

	private void notifyAdExpandClosed(){
		Logger.info("AdFloatingListener.onAdExpandClosed() will be called.");
		if(listener != null){
			listener.onAdExpandClosed();
		}
	}

	// Mraid 3
	private void notifyAdPresentScreen(){
		Logger.info("AdFloatingListener.onAdPresentScreen() will be called.");
		if(listener != null){
			listener.onAdPresentScreen();
		}
	}

	private void notifyAdDismissScreen(){
		Logger.info("AdFloatingListener.onAdDismissScreen() will be called.");
		if(listener != null){
			listener.onAdDismissScreen();
		}
	}

	private void notifyAdLeaveApplication(){
		Logger.info("AdFloatingListener.onAdLeaveApplication() will be called.");
		if(listener != null){
			listener.onAdLeaveApplication();
		}
	}

	/*
	 *
	 * MraidViewListener methods
	 *
	 */
	@Override
	public void onLoaded(MraidView view){

		// Posted rather than called directly so showView runs on the handler's thread.
		handler.sendEmptyMessage(1000);
	}

	@Override
	public void onResized(MraidView view){
		notifyAdResized();
	}

	@Override
	public void onExpanded(MraidView view){
		notifyAdExpanded();
	}

	@Override
	public void onClosed(MraidView view) {
		// Only the current mraidView closes the ad and reports a user close; any other view is
		// just cleaned up and released, with no listener callback.
		if(view != null){
			if(view == mraidView){
				destroyView(true);
			}else{
				view.cleanUp();
				view.release();
			}
		}
	}

	@Override
	public void onExpandClosed(MraidView view){
		notifyAdExpandClosed();
	}

	@Override
	public void onResizeClosed(MraidView view){
		notifyAdResizeClosed();
	}



	/** 광고의 자동종료 옵션 설정
	 * @param seconds
	 */
	public void setAutoClose(int seconds) {
		Logger.info("AdFloating.setAutoClose() is called.");
		// Clamping examples: -3 or 0 give 0 (off), 3 gives 5, 7 stays 7, 12 gives 10.
		if (seconds <= 0) {
			seconds = 0;
		} else if (seconds < 5) {
			Logger.info("AdFloating.setAutoClose() is called. The minimum value is 5 seconds.");
			seconds = 5;
		} else if (seconds > 10) {
			Logger.info("AdFloating.setAutoClose() is called. The maximum value is 10 seconds");
			seconds = 10;
		}
		this.autoCloseSeconds = seconds;
	}

	/**광고준비 상태 조회
	 * @return true if ready
	 */
	public boolean isReady() {
		Logger.info("AdFloating.isReady() is called.");
		return ready;
	}

	/** AdFloatingListener 를 설정한다
	 * @param listener
	 */
	public void setListener(AdFloatingListener listener) {
		Logger.info("AdFloating.setListener() is called.");
		this.listener = listener;
	}

	/** 발급받은 ClientId 를 설정하는 메소드
	 * @param clientId
	 */
	public void setClientId(String clientId) {
		Logger.info("AdFloating.setClientId() is called.");
		this.clientId = clientId;
	}

	/** 광고 슬롯 번호를 설정하는 메소드 
	 * @param slotNo
	 */
	public void setSlotNo(int slotNo) {
		Logger.info("AdFloating.setSlotNo() is called.");
		this.slotNo = slotNo;
	}

	/** 테스트 광고 설정
	 * @param on true, if on
	 */
	public void setTestMode(boolean on) {
		Logger.info("AdFloating.setTestMode() is called.");
		this.testMode = on;
	}

	/** 로그 레벨 설정 메소드 
	 * @param logLevel 로그 레벨
	 */
	public void setLogLevel(int logLevel) {
		// Sets the shared Logger level, so it affects every logging call, not just this instance.
		Logger.setLevel(logLevel);
	}

	/** 부모의 윈도우 객체를 세팅하는 메소드.. 
	 * @param parentWindow 부모 윈도우
	 */
	public void setParentWindow(Window parentWindow) {
		Logger.info("AdFloating.setParentWindow() is called.");
		this.parentWindow = parentWindow;
	}

	/** Floating 광고를 미리 불러오는 메소드.
	 * @throws Exception 
	 */
	public void loadAd() throws Exception {
		Logger.info("AdFloating.loadAd() is called.");
		loadAd(null);
	}

	/** Floating 광고를 미리 불러오는 메소드
	 * @param request
	 * @throws Exception 
	 */
	public void loadAd(AdRequest request) throws Exception {
		// A null request is allowed, as loadAd() shows. The sizes are reset before the destroyed
		// check, and the checks below run in a fixed order: the first one that fails throws with
		// its message.
		Logger.info("AdFloating.loadAd(adRequest) is called.");
		this.adRequest	= request;
		width	= 100;
		height	= 100;

		// step 1. check the instance
		Logger.info("step 1 : check instance ...");
		if (destroyed) {
			Logger.error("AdFloating.loadAd(), The instance is already destroyed.");
			throw new Exception("The instance is already destroyed.");
		}

		// step 2. check receiver
		Logger.info("step 2 : check essential receiver");
		AdSdkContext instance = AdSdkContext.getInstance(this.getContext());
		if( !instance.isReceiverDeclared()){
			Logger.error("AdFloating.loadAd(), The required receiver is not defined in AndroidManifest.xml.");
			throw new Exception("The required receiver is not defined in AndroidManifest.xml.");
		}

		// step 3. check required activities
		Logger.info("step 3 : check essential activities ...");
		AdSdkContext sdkContext = AdSdkContext.getInstance(context);
		if(!sdkContext.isAdActivityDeclared()){
			Logger.error("AdFloating.loadAd(), The required activity is not defined in AndroidManifest.xml.");
			throw new Exception("The required activity is not defined in AndroidManifest.xml.");
		}

		// step 4. check the client id
		Logger.info("step 4 : check client id ...");
		sdkContext = AdSdkContext.getInstance(context);
		if (! sdkContext.isValidClientId(this.clientId)) {
			Logger.error("AdFloating.loadAd(), The client id is invalid.");
			throw new Exception("The client id is invalid.");
		}

		// step 5. check the slot number
		Logger.info("step 5 : check slot number ...");
		// Only these two slot values are accepted; setSlotNo itself stores anything.
		if (slotNo != AdSlot.FLOATING && slotNo != 101) {
			Logger.error("AdFloating.loadAd(), The slot no is invalid.");
			throw new Exception("The slot no is invalid.");
		}

		// check proguard setting
		Logger.info("step 6 : check proguard ...");
		if(!AdSdkContext.hasRetCodeField()){
			Logger.error("AdFloating.loadAd(), The proguard setting is invalid.");
			throw new Exception("The proguard setting is invalid.");
		}

		// check target os version
		Logger.info("step 7 : check OS Version ...");
		// API level 9 is Gingerbread, the lowest version this accepts.
		if(android.os.Build.VERSION.SDK_INT < 9){
			Logger.error("AdFloating.loadAd(), OS Version is lower than Gingerbread.");
			throw new Exception("OS Version is lower than Gingerbread.");
		}

		// check the library
		Logger.info("step 8 : check GooglePlayService Library ...");
		instance = AdSdkContext.getInstance(this.getContext());
		if(!instance.hasGoogleAdsIdentifier()){
			Logger.error("AdFloating.loadAd(), The google play service library is not found.");
			throw new Exception("The google play service library is not found.");
		}

		// load ad
		notifyAdWillLoad();
		// A download still running from an earlier loadAd is cancelled before the new one starts.
		if (adLoader != null) {
			adLoader.cancelDownload();
		}
		adLoader = new AdDownloader(context, adLoaderListener, clientId, slotNo, testMode, adRequest);
		adLoader.execute("");
	}
	/**
	 * Created by showAd and set to null by destroyView; moveAd refuses to run while it is null.
	 */
	private MraidView mraidView;
	/** 광고를 보여주는 메소드.. 
	 * @param offsetX
	 * @param offsetY
	 * @throws Exception show failure
	 */
	public void showAd(int offsetX, int offsetY) throws Exception{	
		// The checks run in the order destroyed, parent window, already showing, ready; each
		// throws without changing state.
		Logger.info("AdFloating.showAd() is called.");
		if (destroyed) {
			Logger.error("AdFloating.showAd(), The instance is already destroyed.");
			throw new Exception("The instance is already destroyed.");
		}

		if (parentWindow == null) {
			Logger.error("AdFloating.showAd(), The parent window is not found. You should set the parent window using setParentWindow() function.");
			throw new Exception("The parent window is not found. You should set the parent window using setParentWindow() function.");
		}

		if (showing) {
			Logger.error("AdFloating.showAd(), Ad is already shown.");
			throw new Exception("Ad is already shown.");
		}

		if (!ready) {
			Logger.error( "AdFloating.showAd(), Nothing is ready to show.");
			throw new Exception("Nothing is ready to show.");
		}

		// ready is cleared before the content check, so even a failed show uses up the loaded ad
		// and a new loadAd is needed.
		ready = false;
		if(content == null || content.getAdType() == null){
			Logger.error( "AdFloating.showAd(), mDownloadedAd is null, mDownloadedAd.getAdType() is null");
			throw new Exception("Nothing is ready to show.");
		}
		// Only MRAID content builds a view; for any other type showAd returns quietly with ready
		// already false and nothing shown.
		if(content.getAdType() == Content.AD_TYPE.MRAID){
			EventData data = EventData.create(clientId, slotNo, content.getTag(), content.getLabel(), testMode);
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			
			// This object is passed as both listener arguments; its onLoaded later triggers
			// showView.
			mraidView = new MraidView(getContext(), MraidView.PlacementType.FLOATING, data, this, this);
			mraidView.setAdSize(width, height);
			mraidView.loadUrl(((MraidContent)content).getBody());
			// Returning false lets the MraidView still handle the touch; removing 1001 cancels
			// auto-close for the rest of this showing.
			mraidView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 터치입력이 있는 경우에 광고구좌를 닫던 타이머를 무효화함
					handler.removeMessages(1001);
					
					return false;
				}
			});
		}
	}

	/** 광고를 움직이는 메소드.. 
	 * @param offsetX
	 * @param offsetY
	 * @throws Exception move failure
	 */
	public void moveAd(int offsetX, int offsetY) throws Exception {
		// Recomputes position like showView, using the new offsets without storing them, and
		// updates the margins of the layout params set by addContentView.
		Logger.info("AdFloating.moveAd() is called.");

		if (destroyed) {
			Logger.error("AdFloating.moveAd(), The instance is already destroyed.");
			throw new Exception("The instance is already destroyed.");
		}

		if (!showing) {
			Logger.error("AdFloating.moveAd(), Ad is not showing.");
			throw new Exception("Ad is not showing.");
		}

		if(mraidView == null){
			Logger.error("AdFloating.moveAd, MraidView is null");
			throw new Exception("internal error");
		}

		try {
			FrameLayout.LayoutParams param = (LayoutParams) getLayoutParams();

			int top 				= ((FrameLayout)parentWindow.getDecorView().findViewById(android.R.id.content)).getTop();
			Display display 		= ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics display_metrics 	= new DisplayMetrics();
			display.getMetrics(display_metrics);

			int windowWidth	= display_metrics.widthPixels;
			int windowHeight = display_metrics.heightPixels;

			int x = (int)(offsetX*density+0.5f);	
			int y = (int)(offsetY*density+0.5f);	
			int w = (int)(width*density+0.5f);		// width 를 px 단위로 변환
			int h = (int)(height*density+0.5f);		// height 를 px 단위로 변환

			x = this.clampPosition(x, w, windowWidth );
			y = this.clampPosition(y, h, windowHeight - top );

			// Without layout params nothing moves and no error is raised.
			if(param != null){
				param.leftMargin = x;
				param.topMargin  = y; 
				setLayoutParams(param);
			}
		} catch (Exception e) {
			Logger.warn("AdFloating.moveAd(), exception <<");
			Logger.warn(e.toString());
			Logger.warn("AdFloating.moveAd(), exception >>");
			// Any failure while moving is rethrown as a generic "internal error".
			throw new Exception("internal error");
		}
	}

	/** 보여지고 있는 광고를 닫는 메소드
	 */
	public void closeAd() {
		// Does nothing, without throwing, when destroyed or not showing; a close through here
		// reports closedByUser false.
		Logger.info("AdFloating.closeAd() is called.");

		if(destroyed){
			Logger.warn("AdFloating.closeAd(), AdFloating is already destroyed.");
			return;
		}

		if(!showing){
			Logger.warn("AdFloating.closeAd(), ad is not showing.");
			return;
		}
		destroyView(false);
	}


	/** 광고를 없앤다.(버린다.)
	 * 
	 */
	public void destroyAd() {	
		Logger.info("AdFloating.destroyAd() is called.");

		if(destroyed){
			Logger.warn("AdFloating.destroyAd(), the instance is already destroyed.");
			return;
		}
		// State is cleared and the listener dropped before destroyView, so destroyAd never
		// reports onAdClosed. destroyed stays true, and loadAd, showAd and moveAd throw from then
		// on.
		AdSdkContext sdkContext = AdSdkContext.getInstance(context);
		sdkContext.unregisterLocation();
		destroyed = true;
		ready = false;
		showing = false;
		listener = null;
		// adLoaderListener already drops late results once destroyed is true; cancelling the
		// download adds to that.
		if(adLoader != null){
			adLoader.cancelDownload();
			adLoader = null;
		}

		destroyView(false);
	}

	/*
	 *
	 * MRAID 3.0 의 이벤트
	 *
	 * */

	@Override
	public void onDismissScreen() {
		notifyAdDismissScreen();
	}

	@Override
	public void onLeaveApplication() {
		notifyAdLeaveApplication();
	}

	@Override
	public void onPresentScreen() {
		// A screen presented by the ad is reported as a click and then as onAdPresentScreen, in
		// that order.
		notifyAdClicked();
		notifyAdPresentScreen();
	}

	/**
	 * Left empty; the listener hears about clicks only through onPresentScreen.
	 */
	public void onClicked(MraidView view) {
	}
}
