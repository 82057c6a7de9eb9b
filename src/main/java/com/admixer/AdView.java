/*
 * A banner ad container that loads an ad only once it is on the main thread, has a nonzero width
 * and is visible in its window, and then reloads it on a rolling timer. Adapter views go into an
 * inner, centered RelativeLayout. Start and stop requests from any thread pass through the handler
 * as MSG_TYPE_DELAYED_LOAD and MSG_TYPE_DELAYED_STOP messages, and onWindowVisibilityChanged
 * drives both. When a different adapter delivers an ad, a snapshot of the old ad animates out and
 * the new view animates in. A default image, taken from a local cache or downloaded from the
 * server config, shows until the first ad arrives; tapping it opens a configured landing URL
 * instead of reporting an adapter click.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * Ad view to receive banner ads.
 * 
 */
public class AdView extends BaseAdView 
						implements Animation.AnimationListener, Command.OnCommandCompletedListener {
	/**
	 * Receives the received, failed and clicked callbacks; while null, these events are dropped.
	 */
	AdViewListener listener;
	
	/**
	 * None turns off both the in and the out animation; Circle has an in animation only.
	 */
	AdAnimation adAnimation = AdAnimation.None;
	/**
	 * Holds a bitmap snapshot of the outgoing ad, which animates out over the new ad;
	 * onAnimationEnd hides it.
	 */
	ImageView adImageCacheView;
	/**
	 * Created by initAdControl; once it exists, adapters load into it rather than into this view.
	 */
	RelativeLayout contentView;
	/**
	 * Set only when ACTION_DOWN lands inside the ad bounds, so a click needs both DOWN and UP
	 * inside them.
	 */
	boolean isTouchDown;
	/**
	 * Mirrors window visibility; startLoad returns without retrying while it is false.
	 */
	boolean isVisible;
	/**
	 * Given in seconds; any value above 0 overrides the manager's reload interval.
	 */
	long testReloadAdInterval = 0;
	/**
	 * Starts true, and stopLoad(true) sets it again, so the next startLoad takes the 50 ms
	 * deferred pass.
	 */
	boolean isDelayedLoad = true;
	boolean isAlwaysShow = false;
	
	/**
	 * An invisible child 1 pixel wide and 50 dp tall, present only while always-show is on.
	 */
	View hiddenView = null;  
	/**
	 * Non-null while the default image is shown; this also makes touches and clicks target the
	 * default image.
	 */
	ImageView defaultAdView = null;
	/**
	 * The default image download in progress; stopLoad cancels it and onCommandCompleted clears
	 * it.
	 */
	HttpCommand defImageCommand = null;
	Bitmap defImageBitmap = null;
	/**
	 * Postpones super.onServerConfigReady while the default image is on screen; stopLoad cancels
	 * it.
	 */
	DelayedCommand defaultAdTimeCommand = null;
	
	public enum AdAnimation {
		None,
		LeftSlide,
		RightSlide,
		TopSlide,
		BottomSlide,
		FadeIn,
		Circle
	}
	
	public AdView(Context context) {
		this(context, null);
	}
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.writeLog(Logger.LogLevel.Debug, "AdView created : " + toString());
	}
	
	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}
	
	public void setAdAnimation(AdAnimation animation) {
		this.adAnimation = animation;
	}
	
	/**
	 * (Internal Use) pause this ad for background.
	 */
	public void pause() {
		// stopLoad(true) re-arms the deferred pass, so resume goes through the 50 ms delay again.
		isPaused = true;
		
		stopLoad(true);
	}
	
	/**
	 * (Internal Use) resume this ad for foreground.
	 */
	public void resume() {
		isPaused = false;
		
		startLoad(loadOnly);
	}
	
	public void setAlwaysShowAdView(boolean visible) {
		isAlwaysShow = visible;
		
		// Passing true adds the invisible 50 dp child; passing false removes it if one is held.
		if (isAlwaysShow) {
			hiddenView = new View(getContext());
			int pxHeight = DisplayUtil.PixelFromDP(getContext(), 50);
						
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(1, pxHeight);

			hiddenView.setLayoutParams(params);
			hiddenView.setVisibility(View.INVISIBLE);

			this.addView(hiddenView);
		}
		else {
			if (hiddenView != null) {
				this.removeView(hiddenView);
				hiddenView = null;
			}
		}
	}
	

	/**
	 * set image to show until an ad is received.
	 * A cached default ad image takes precedence over the given one.
	 * @param bitmap image
	 */
	public void setDefaultAdImage(Bitmap bitmap) {
		// Any file in the default-ad cache directory that decodes replaces the argument, and the
		// first one in listFiles order wins.
		String basePath = Common.getDefAdBasePath(getContext());
		
		File path = new File(basePath);
		File[] files = path.listFiles();
		
		// listFiles returns null if the directory is missing or cannot be read; the given bitmap
		// is then used.
		if (files != null) {
			for (int i=0,size=files.length; i<size; i++) {
				File file = files[i];
				if (file.isFile() == false)
					continue;
				
				Bitmap cachedBitmap = 
						BitmapFactory.decodeFile(file.getAbsolutePath());
				
				if (cachedBitmap != null) {
					bitmap = cachedBitmap;
					break;
				}
			}
		}
		
		applyDefaultAdImage(bitmap);
	}
	
	void applyDefaultAdImage(Bitmap bitmap) {
		// Applies only while no adapter is current, and skips null or zero-width bitmaps. The
		// background takes the top-left pixel's color, so the margins left by FIT_CENTER match the
		// image edge.
		if (currentAdapter == null && 
				bitmap != null && bitmap.getWidth() > 0) {
			int pixel = bitmap.getPixel(0, 0);
			
			// Created once at full width and 50 dp tall; later calls only swap the image and the
			// color.
			if (defaultAdView == null) {
				defaultAdView = new ImageView(getContext());	
				
				int pxHeight = DisplayUtil.PixelFromDP(getContext(), 50);
							
				RelativeLayout.LayoutParams params = 
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, pxHeight);		
				defaultAdView.setImageBitmap(bitmap);
				defaultAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				defaultAdView.setBackgroundColor(pixel);
				
				this.addView(defaultAdView, params);				
			}
			else {
				defaultAdView.setImageBitmap(bitmap);				
				defaultAdView.setBackgroundColor(pixel);
			}
		}
	}

	protected String getAdShape() {
		return "banner";
	}

	protected String getAdShapeId() {
		return "1";
	}
	
	protected void startLoad(boolean loadOnly) {
		if (isDelayedLoad) {
			Logger.writeLog(Logger.LogLevel.Info, 
					"AdView Delayed Started");
			// The first startLoad after construction or stopLoad always defers by 50 ms.
			// MSG_TYPE_DELAYED_LOAD clears isDelayedLoad and calls startLoad again, so the later
			// checks run on that pass.
			handler.sendMessageDelayed(
					handler.obtainMessage(MSG_TYPE_DELAYED_LOAD), 50);
			return;
		}
		else if (Looper.getMainLooper().getThread() != 
										Thread.currentThread()) {
			Logger.writeLog(Logger.LogLevel.Info, "Delayed Load(Thread)");
			handler.sendMessageDelayed(
					handler.obtainMessage(MSG_TYPE_DELAYED_LOAD), 50);
			return;
		}
		else if (getWidth() == 0) {
			Logger.writeLog(Logger.LogLevel.Info, "Delayed Load(Width)");
			handler.sendMessageDelayed(
					handler.obtainMessage(MSG_TYPE_DELAYED_LOAD), 50);
			return;
		}
		else if (isVisible == false) {
			// No retry is scheduled; onWindowVisibilityChanged calls startLoad again when the
			// window becomes visible.
			return;
		}
		
		// After the base load, the view becomes clickable and the rolling reload timer is armed.
		super.startLoad(loadOnly);
		
		this.setClickable(true);
		
		startReloadTimer(getRollingInterval());
	}
	
	protected void fireOnAdFailedToReceive(int errorCode, String message) {
		if (listener != null) {
			listener.onFailedToReceiveAd(errorCode, message, this);
		}
	}
	
	protected void fireOnAdReceived(String adapterName) {
		if (listener != null) {
			listener.onReceivedAd(adapterName, this);
		}
	}
	
	protected boolean loadAdapter(AdAdapter adapter, Activity baseActivity) {
		return (contentView != null) ? 
				adapter.loadAd(baseActivity, contentView) : 
				adapter.loadAd(baseActivity, this);
	}
	
	protected void initAdControl() {
		if (contentView == null) {
			contentView = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			contentView.setLayoutParams(params);
			this.addView(contentView);
		}
	}
	
	protected void handleAdLoadFailed(int errorCode,
			String errorMsg) {
		super.handleAdLoadFailed(errorCode, errorMsg);

		// After a failure, the next attempt comes after 7000 ms rather than after the rolling
		// interval.
		startReloadTimer(7000);
	}
	
	protected void closeLastAdapter() {
		// The showing adapter is never closed here; only a different adapter still in the middle
		// of loading is closed.
		if (loadingAdapter != currentAdapter) {
			closeAdapter(loadingAdapter, contentView);
		}
		
		loadingAdapter = null;
	}	
		
	@Override
	protected AdAdapter loadModule() {
		// On success, the adapter becomes loadingAdapter and the load timeout starts. On null, the
		// previous loadingAdapter, which may be null, is returned.
		AdAdapter adapter = super.loadModule();
		if (adapter != null) {
			loadingAdapter = adapter;
			
			startLoadTimeoutTimer();
		}
		
		return loadingAdapter;
	}	
	
	protected void showNextAdView() {
		// Passing false clears isDelayedLoad, so the following startLoad skips the 50 ms deferral.
		stopLoad(false);
		startLoad(loadOnly);
	}


	protected void stopLoad(boolean isDelayedLoad) {
		 if (Looper.getMainLooper().getThread() != 
					Thread.currentThread()) {
			// The MSG_TYPE_DELAYED_STOP handler always calls stopLoad(true), so a false argument passed from a
			// background thread is not carried over.
			handler.sendMessage(handler.obtainMessage(MSG_TYPE_DELAYED_STOP));
		 }
		 else {
			// Drops any queued MSG_TYPE_DELAYED_LOAD so a pending retry cannot restart loading after this
			// stop.
			handler.removeMessages(MSG_TYPE_DELAYED_LOAD);
			 
			// The parameter shadows the field and decides whether the next startLoad defers.
			this.isDelayedLoad = isDelayedLoad;				    
			 
			super.stopLoad(isDelayedLoad);
			
			closeLastAdapter();
			
			if (defImageCommand != null) {
				defImageCommand.cancel();
				defImageCommand = null;
			}
			
			if (defaultAdTimeCommand != null) {
				defaultAdTimeCommand.cancel();
				defaultAdTimeCommand = null;
			}
		 }
	}
	
	/**
	 * The snapshot must be taken while the old adapter's view is still attached, which is why
	 * onAdReceived calls this before closeAdapter. It needs contentView to exist.
	 */
	void processOutAnimation() {
		if (adAnimation == AdAnimation.None || currentAdapter == null)
			return;
		
		if (adImageCacheView == null) {
			adImageCacheView = new ImageView(getContext());
			
			RelativeLayout.LayoutParams layoutParams = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
									 RelativeLayout.LayoutParams.WRAP_CONTENT);

			adImageCacheView.setLayoutParams(layoutParams);	
			adImageCacheView.setScaleType(ImageView.ScaleType.FIT_XY);

			contentView.addView(adImageCacheView);				
		}
		
		View adView = currentAdapter.getView();
		if (adView == null)
			return;
		
		Animation animation = getOutAnimation();
		// A view that is not laid out gives no snapshot. Circle returns no out animation, so
		// nothing animates out for it.
		if (animation != null && 
				adView.getWidth() > 0 && adView.getHeight() > 0) {
			Bitmap adImage = ImageUtil.createBitmapFromView(adView);
			adImageCacheView.setImageBitmap(adImage);					   				

			// For the adapter named "shallwe", the snapshot's visibility and z-order are left as
			// they are.
			if (!"shallwe".equals(currentAdapter.getAdapterName())) {
				adImageCacheView.setVisibility(View.VISIBLE);
				adImageCacheView.bringToFront();									
			}
			
			// fillAfter keeps the snapshot at its end position until it is hidden.
			animation.setFillAfter(true);
			animation.setDuration(500);
			adImageCacheView.startAnimation(animation);
		}
	}	

	void processInAnimation() {
		if (adAnimation == AdAnimation.None || currentAdapter == null)
			return;

		Animation animation = getInAnimation();
		View adView = currentAdapter.getView();

		if (animation != null && adView != null) {
			// Circle takes 1000 ms and every other animation 500 ms. Setting this view as the
			// listener lets onAnimationEnd hide the outgoing snapshot.
			if (adAnimation == AdAnimation.Circle)
				animation.setDuration(1000);
			else
				animation.setDuration(500);
			animation.setAnimationListener(this);

			adView.startAnimation(animation);
		}
	}

	public void onAdReceived(String adapterName) {		
		if (loadingAdapter == null)
			return;
		
		// When the same adapter reloads, its view stays in place with no swap and no animation.
		boolean reUsed = currentAdapter == loadingAdapter;
		if (reUsed) {
			super.onAdReceived(adapterName);
		}
		else {
			// The order matters: snapshot the old ad, close it, bring the new view forward, let
			// the base class record it, then animate it in.
			processOutAnimation();
			
			if (currentAdapter != null) {
				closeAdapter(currentAdapter, contentView);
				currentAdapter = null;
			}
			
			if (loadingAdapter != null) {
				View adView = loadingAdapter.getView();			
				if (adView != null && !"shallwe".equals(loadingAdapter.getAdapterName())) {
					adView.setVisibility(VISIBLE);
					adView.bringToFront();
				}
			}
			
			super.onAdReceived(adapterName);
			
			processInAnimation();			
		}
		
		// Each received ad restarts the rolling timer, and the default image is removed for good.
		startReloadTimer(getRollingInterval());
		
		// remove default ad image
		if (defaultAdView != null) {
			this.removeView(defaultAdView);
			defaultAdView = null;
		}
	}

	long getRollingInterval() {
		// For example, a value of 15 gives 15 * 1000 = 15000; otherwise the manager's interval is
		// used.
		return (testReloadAdInterval > 0) ? 
				(testReloadAdInterval * 1000) : 
				AdMixerManager.getInstance().getReloadAdInterval();
	}
	
	/**
	 * Each slide starts offset and ends at 0. For example, with width 320, LeftSlide moves from
	 * x=320 to 0, so the ad enters from the right edge. Circle rotates about x = width/2.
	 */
	Animation getInAnimation() {
		int width = getWidth();
		Animation animation = null;
		
		switch (adAnimation) {
		case LeftSlide:
			animation = new TranslateAnimation(width, 0, 0, 0);
			break;
		case RightSlide :
			animation = new TranslateAnimation(-width, 0, 0, 0);
			break;
		case TopSlide:
			animation = new TranslateAnimation(0, 0, getHeight(), 0);
			break;
		case BottomSlide:
			animation = new TranslateAnimation(0, 0, -getHeight(), 0);
			break;
		case FadeIn:
			animation = new AlphaAnimation(0, 1);
			break;
		case Circle:
			animation = new Rotate3dAnimation(0, 359.9f, width/2, 0, 0, false);
			break;
		default:	// None
			break;
		}
			
		return animation;
	}
	
	Animation getOutAnimation() {				
		Animation animation = null;
		// The out slide uses the display width rather than this view's width, so the snapshot
		// fully leaves the screen.
		int width = DisplayUtil.getDisplayWidth(getContext());
		
		switch (adAnimation) {
		case LeftSlide:
			animation = new TranslateAnimation(0, -width, 0, 0);
			break;
		case RightSlide :
			animation = new TranslateAnimation(0, width, 0, 0);
			break;
		case TopSlide:
			animation = new TranslateAnimation(0, 0, 0, -getHeight());
			break;
		case BottomSlide:
			animation = new TranslateAnimation(0, 0, 0, getHeight());
			break;
		case FadeIn:
			animation = new AlphaAnimation(1, 0);
			break;
		default:	// None, Circle
			break;
		}
			
		return animation;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// Only the in animation sets this listener, so the snapshot is hidden when the new ad
		// finishes arriving.
		if (adImageCacheView != null) {
			adImageCacheView.setVisibility(View.GONE);			
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isValidTouch(event)) {
				isTouchDown = true;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if (isTouchDown && isValidTouch(event)) {
				if (currentAdapter != null) {
					sendClickLog();	
					// The click log is sent only for adapter ads; a click on the default image is
					// reported as "ax_default".
					fireOnAdClicked(currentAdapter.getAdapterName());
				} else {					
					fireOnAdClicked("ax_default");
				}
			}
			
			isTouchDown = false;
			break;
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	boolean isValidTouch(MotionEvent event) {
		boolean result = false;
		
		if (defaultAdView != null || currentAdapter != null) {		
			// The default image takes priority. View bounds are in parent coordinates, so a view
			// inside contentView is shifted by contentView's position. For example, left 10 inside
			// contentView at left 40 gives a rect starting at 50.
			View view = (defaultAdView != null) ? defaultAdView :
				currentAdapter.getView();

			if (view != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				Rect rt = new Rect(view.getLeft(), view.getTop(), 
						view.getRight(), view.getBottom());
				if (view.getParent() == contentView)
					rt.offset(contentView.getLeft(), contentView.getTop());
				if (rt.contains(x, y))
					result = true;
			}
		}
		
		return result;
	}
		
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
        	isVisible = true;      	
        	startLoad(loadOnly);
        } else {
        	// Loading stops before isVisible is cleared; stopLoad(true) re-arms the deferred pass
        	// for the next time the window is visible.
        	stopLoad(true);        	
    		isVisible = false;
        }
    }
    
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Closes the showing adapter when the view leaves the window; a later load starts without
		// a current adapter.
		if (currentAdapter != null) {
			closeAdapter(currentAdapter, contentView);
			currentAdapter = null;
		}
	}    
   

	@Override
	protected void processHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_TYPE_DELAYED_LOAD:
			// Clearing the flag first lets this pass skip the initial deferral and reach the
			// thread, width and visibility checks.
			isDelayedLoad = false;
			startLoad(loadOnly);
			break;
		case MSG_TYPE_DELAYED_STOP:	// stop load on the main thread
			stopLoad(true);
			break;
		default :
			super.processHandlerMessage(msg);
		}
	}
			
	protected void fireOnAdClicked(String adapterName) {
		if (defaultAdView != null) {
			try {
				String url = ServerConfigLoader.getInstance().getConfigData()
						.getString("default_ad_landing_url");
				if (url.contains(":") == false)
					url = "http://" + url;

				try {
					 Intent intent = new Intent("android.intent.action.VIEW", 
								     Uri.parse(url));
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					 String defaultPackageName = "";	
					 PackageManager pm = getContext().getPackageManager();
					 List<ResolveInfo> resolveList = 
							 pm.queryIntentActivities(intent, 0);
					 final int NUM_INSTALLED = resolveList.size();
					 
					 // Pins the intent to the first matching activity whose package can be looked
					 // up; with none, the system picks the handler.
					 for (int i = 0; i < NUM_INSTALLED; i++) {
					     ResolveInfo resolveInfo = resolveList.get(i);
					     
					     defaultPackageName = resolveInfo.activityInfo.applicationInfo.packageName;					     
					     try {
					    	 pm.getApplicationInfo(defaultPackageName, PackageManager.GET_META_DATA);
					     } catch (PackageManager.NameNotFoundException nameExp) {
					    	 defaultPackageName = "";
					     }
					     
					     if (defaultPackageName.length() > 0) {
					    	 break;
					     }
					 }

					 if (defaultPackageName != null && defaultPackageName.length() > 0) {
						 intent.setPackage(defaultPackageName);
					 }

					 Logger.writeLog(Logger.LogLevel.Debug, "Opening packageName : " + defaultPackageName);
					 getContext().startActivity(intent);
				} catch (Exception activityExp) {
					return;
				}
			}
			catch (Throwable exp) {
				return;
			}
		}
		
		// Reached when no default image is shown, or after the landing page was launched without
		// error.
		if (listener != null)
			listener.onClickedAd(adapterName, this);
	}

	@Override
	public void onServerConfigReady() {
		// load server default ad
		String url = null;
		
		// A missing key throws JSONException and leaves url null, which takes the no-default-image
		// path.
		try {
			url = ServerConfigLoader.getInstance().getConfigData()
								.getString("default_ad_url");
		} catch (JSONException exp) { }
		
		if (url == null || url.length() == 0) {
			// With no default ad URL, every cached default image is deleted and the config
			// handling goes on at once.
			clearDefaultAdCache(null);
			
			delayedOnServerConfigReady();
		}	
		else {			
			// While a download is still running, a repeated call starts nothing new;
			// setReuseCachedFile lets a cached copy satisfy the request.
			if (defImageCommand == null) {
				String filename = Common.getDefAdFilename(getContext(), url);
				
				defImageCommand = new HttpCommand();
				defImageCommand.setUrl(url);
				defImageCommand.setFilename(filename);
				defImageCommand.setReuseCachedFile(true);
				defImageCommand.setOnCommandResult(this);
				defImageCommand.execute();			
			}
		}
	}
	
	public void onCommandCompleted(Command command) {
		if (command == defImageCommand) {
			// A fresh download deletes all other cached images so that only the current one
			// remains. The image is applied only if none is already shown.
			if (defImageCommand.getErrorCode() == 0) {
				if (defImageCommand.isCacheHit == false)
					clearDefaultAdCache(defImageCommand.getFilename());
				
				if (defaultAdView == null) {
					Bitmap bitmap = 
							BitmapFactory.decodeFile(defImageCommand.getFilename());

					applyDefaultAdImage(bitmap);
				}
			}
			
			defImageCommand = null;		
			// Whether the download succeeded or not, config handling goes on.
			delayedOnServerConfigReady();
		}		
	}
	
	void delayedOnServerConfigReady() {
		// With no default image on screen, the delay drops to 0 and base config handling runs at
		// once.
		int defaultAdTime = adInfo.getDefaultAdTime();
		
		if (defaultAdView == null)
			defaultAdTime = 0;
		
		if (defaultAdTime <= 0) {
			super.onServerConfigReady();			
		}
		else {
			defaultAdTimeCommand = new DelayedCommand(defaultAdTime);
			
			defaultAdTimeCommand.setOnCommandResult(
					new Command.OnCommandCompletedListener(){
						public void onCommandCompleted(Command command) {
							AdView.super.onServerConfigReady();			
						}
			});
			
			defaultAdTimeCommand.execute();
		}
	}

	void clearDefaultAdCache(String exceptionFilename) {
		String basePath = Common.getDefAdBasePath(getContext());
		File path = new File(basePath); 
		File[] files = path.listFiles();
		
		if (files != null) {
			for (int i=0,size=files.length; i<size; i++) {
				File file = files[i];

				// Deletes each regular file in the directory except the one whose absolute path
				// equals exceptionFilename; null deletes them all, and subdirectories are skipped.
				if (exceptionFilename != null && 
						file.getAbsolutePath().equals(exceptionFilename))
					continue;
				
				if (file.isFile() == false)
					continue;
					
				file.delete();
			}
		}		
	}
}
