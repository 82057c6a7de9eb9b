/*
 * Bridges JavaScript calls from an MRAID ad page to the native MraidView: the @JavascriptInterface
 * methods either forward actions (open, expand, resize, close, playVideo, orientation) to the
 * view, or answer with JSON strings that give placement, position and sizes in density-independent
 * pixels. init sends one fireChangeEvent script with the supported features, expand, orientation
 * and resize defaults and the current state, so useCustomClose is reported there only if set
 * before init. The default position is recorded once by initDefaultPosition, and until then
 * getDefaultPosition falls back to the live position. storePicture queues a DownloadManager
 * request and registers the inherited downloadReceiver for completion broadcasts.
 */
package com.skplanet.tad.mraid.controller;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.skplanet.tad.AdActivity;
import com.skplanet.tad.common.Logger;
import com.skplanet.tad.mraid.view.MraidView;

import java.util.List;

import org.json.JSONObject;

/**
 * Controller class for the MRAID 'Utility Controller'.
 *
 */
public class MraidUtilityController extends MraidController {
	/**
	 * Read only by getExpandProperties, so a change reaches the page only through later
	 * expand-property strings such as the one built in init.
	 */
	private boolean 		useCustomClose		 = false;
	/**
	 * Stays null until the first initDefaultPosition call, and later calls never replace it.
	 */
	private Dimensions 		defaultPosition;
	private WindowManager 	windowManager;
	/**
	 * Taken once at construction and used to turn pixels into dp in getCurrentPosition and
	 * getMaxSize; getScreenSize reads fresh metrics instead.
	 */
	private float density;
	
	public MraidUtilityController(MraidView view, Context context) {
		super(view, context);
		
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}

	@Override
	public void stopAllListeners() {
	}

	public void init(float density) {
		// Builds a single JavaScript call whose argument is an object literal with nested objects;
		// the onInitialState value is the only part wrapped in quotes here, since the other
		// helpers already return object text.
		String js = "window.mraidview.fireChangeEvent({ " 
					+ "'onInitialSupports' : " + getSupportedFeatures()
					+ ", 'onInitialExpandProperties' : " + getExpandProperties()
					+ ", 'onInitialOrientationProperties' : " + getOrientationProperties()
					+ ", 'onInitialResizeProperties' : " + initialResizeProperties()
					+ ", 'onInitialState' : '" + getStateName()
					+ "', 'onReady' : null })";
		mraidView.fireChangeEvent(js);
	}
	
	/**
	 * The first call wins, and the values are stored exactly as given, because getDefaultPosition
	 * reports them without any density conversion.
	 */
	public void initDefaultPosition(int x, int y, int width, int height) {
		if (defaultPosition == null) {
			defaultPosition = new Dimensions();
			defaultPosition.x 		= x;
			defaultPosition.y 		= y;
			defaultPosition.width 	= width;
			defaultPosition.height 	= height;
			Logger.info("Default Position is initialized.");
			Logger.info("x : " + defaultPosition.x);
			Logger.info("y : " + defaultPosition.y);
			Logger.info("w : " + defaultPosition.width);
			Logger.info("h : " + defaultPosition.height);
		}
	}

	private String getSupportedFeatures() {
		return "{ "
				+ "'sms' : true, "
				+ "'tel' : true, "
				+ "'calendar' : true, "
				+ "'storePicture' : true, "
				+ "'inlinevideo' : true }";
	}

	private String getExpandProperties() {
		// Width and height are fixed at 0, and useCustomClose is read when this is called, so the
		// result follows the latest useCustomClose call.
		return "{ \"width\" : 0, \"height\" : 0, \"useCustomClose\" : " + useCustomClose + ", \"isModal\" : true }";
	}
	
	public String initialResizeProperties() {
		return "{ \"width\" : 0, \"height\" : 0, \"customClosePosition\" : \"top-right\", \"offsetX\" : 0, \"offsetY\" : 0, \"allowOffscreen\" : true }";
	}

	private String getOrientationProperties() {
		// allowOrientationChange is true for default.
		return "{ \"allowOrientationChange\" : true, \"forceOrientation\" : \"none\" }";
	}

	private String getStateName() {
		// Only EXPANDED maps to "expanded"; every other state, RESIZED included, is reported as
		// "default".
		return ((mraidView.getState() == MraidView.ViewState.EXPANDED) ? "expanded" : "default");
	}
	
    @Override
	protected void handleDownloadCursor(Cursor c) {

    	// The downloaded file's local URI comes from the cursor, and its last path segment (the
    	// file name, held in mimeType) is passed along with the URI.
    	Uri uri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
		List<String> segments = uri.getPathSegments();
		String mimeType = segments.get(segments.size()-1);
		
		handleDownloadedFile(mimeType, uri);
	}
    

///////////////////////////////////////////////////////////////////////////////////////////
// Implement MRAID API
///////////////////////////////////////////////////////////////////////////////////////////
    
   /*
    * Open the given url.
    *
    * @param url the url string to open
    */
    @JavascriptInterface
	public void open(String url) {
        Logger.trace("open", "url : " + url);
        
		if (mraidView != null) {
			mraidView.open(url);
		}
    }

   /*
    * Play a video in fullscreen.
    *
    * @param url the url string to open
    */
    @JavascriptInterface
    public void playVideo(String url) {
		Logger.trace("playVideo", "url : " + url);

		// A URL that URLUtil rejects fires an error event named for playVideo and nothing is
		// played.
		if (!URLUtil.isValidUrl(url)) {
			if (mraidView != null) {
				mraidView.fireErrorEvent("Invalid url", "playVideo");
			}
		} else { // do not 'inline play'.
            if (mraidView != null) {
            	mraidView.playVideo(url, true, true, true, false, "fullscreen", "normal");
			}
		}
    }

   /*
    * Expand the view to the given url.
    *
    * @param url the url to expand to
    * @param expandProperties ExpandProperties object in string
    * @param orientationProperties OrientationProperties object in string
    */
    @JavascriptInterface
	public void expand(String url, String expandProperties, String orientationProperties) {
		Logger.trace("expand", "url : " + url + ", expandProperties : " + expandProperties
				+ ", orientationProperties : " + orientationProperties);

		// Expansion is allowed only from DEFAULT or RESIZED; in any other state the call is
		// dropped without an error event.
		if (mraidView.getState() == MraidView.ViewState.DEFAULT ||
			mraidView.getState() == MraidView.ViewState.RESIZED) {
			try {
				// A malformed JSON string or a failed conversion lands in the catch below, which
				// only prints the stack trace, so the view stays unexpanded.
				ExpandProperties expand = (ExpandProperties) getFromJSON(new JSONObject(expandProperties), ExpandProperties.class);
				OrientationProperties orientation = (OrientationProperties) getFromJSON(new JSONObject(orientationProperties), OrientationProperties.class);
				mraidView.expand(url, expand, orientation);
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
    }

   /*
    * Resize the View.
    * 
    * @param properties ResizeProperties object in string
    */
    @JavascriptInterface
	public void resize(String properties) {
		Logger.trace("resize", "properties : " + properties);
		try {
			// Unlike expand, no state check happens here, so the request goes to MraidView in any
			// state; parse failures are only printed.
			ResizeProperties resizeProperties = (ResizeProperties) getFromJSON(new JSONObject(properties), ResizeProperties.class);
			mraidView.resize(resizeProperties);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

   /*
    * Close the view, taking into account what 'view' it is (could be expanded or banner ad).
    */
    @JavascriptInterface
	public void close() {
		Logger.trace("close", "");
		
		if (mraidView != null) {
			mraidView.close();
		}
    }

   /*
    * Return whether or not the view is currently showing.
    *
    * @return true if the view is visible, false if not
    */
    @JavascriptInterface
    public boolean isViewable() {
    	// Reports false when there is no view.
    	boolean ret = false;
    	
    	if (mraidView != null) {
    		ret = mraidView.isShown();
		}
    	Logger.trace("isViewable", "ret : " + ret);
    	return ret;
    }

    @JavascriptInterface
	public String getPlacementType() {
		String ret = "inline";
		if (mraidView != null) {
			// Any placement other than INTERSTITIAL is reported as "inline".
			if (mraidView.getPlacementType() == MraidView.PlacementType.INTERSTITIAL)
				ret = "interstitial";
		}
		Logger.trace("getPlacementType", "ret : " + ret);
		
		return ret;
    }

    @JavascriptInterface
	public String getCurrentPosition() {
    	
    	String ret;
		if (mraidView == null) {
			Logger.error("MraidDisplayControl.getCurrnetPosition, mMraidView is null");
			// This fallback carries only x and y, with no width or height.
			ret = "{ \"x\" : 0, \"y\" : 0 }";
		} else {
			int[] location = new int[2];
			// Window coordinates are made relative to the content view by subtracting its left and
			// top, then divided by density; e.g. y 300 px, content top 75 px and density 1.5 give
			// (300-75)/1.5 = 150 dp, and a 480 px width gives 320 dp.
			mraidView.getLocationInWindow(location);

			FrameLayout parentView = (FrameLayout) mraidView.getRootView().findViewById(android.R.id.content);
			if (parentView == null) {
				Logger.error("MraidDisplayControl.getCurrnetPosition, contentView is null");
				ret = "{ \"x\" : 0, \"y\" : 0 }";
			} else {
				int parentLeft	= parentView.getLeft();
				int parentTop 	=  parentView.getTop();
				ret = "{ \"x\" : " + (int)((location[0] - parentLeft)/density)
						+ ", \"y\" : " + (int)((location[1] - parentTop)/density)
						+ ", \"width\" : " + (int)(mraidView.getWidth()/density)
						+ ", \"height\" : " + (int)(mraidView.getHeight()/density) + "}";
				Logger.trace("getCurrentPosition", ret);
			}
		}
		
		return ret;
    }

    @JavascriptInterface
	public String getDefaultPosition() {

    	String ret;
		if (null != defaultPosition) {
			// Stored values go out unchanged, with no division by density.
			ret = "{ \"x\" : " + defaultPosition.x 
					+ ", \"y\" : " + defaultPosition.y
					+ ", \"width\" : " + defaultPosition.width
					+ ", \"height\" : " + defaultPosition.height + "}";
		} else {
			ret = getCurrentPosition();
		}
		Logger.trace("getDefaultPosition", ret);
		
		return ret;
    }

    @JavascriptInterface
	public String getScreenSize() {
    	String ret;
    	
    	DisplayMetrics metrics = new DisplayMetrics();
		// Metrics are read again on each call, so this follows the display's current size rather
		// than the one seen at construction.
		windowManager.getDefaultDisplay().getMetrics(metrics);
    	
		FrameLayout parentView = (FrameLayout) mraidView.getRootView().findViewById(android.R.id.content);

		// With no content view, nothing is subtracted from the height.
		int parentTop = 0;
		if (parentView != null) {
			parentTop = parentView.getTop();
		}
		
    	// Device resolution in dp, without the area above the content view.
    	int width 	= (int)(metrics.widthPixels / metrics.density);
    	// E.g. 1080x1920 px at density 3 with the content view at top 96 px gives 1080/3 = 360 and
    	// (1920-96)/3 = 608.
    	int height  = (int)((metrics.heightPixels - parentTop) / metrics.density);
		ret = "{ \"width\" : " + width	+ ", \"height\" : " + height + "}";
		Logger.trace("getScreenSize", "ret { width : " + width + ", height : " + height + "}");
    	
    	return ret;
    }

    @JavascriptInterface
	public String getMaxSize() {
    	String ret;
    	
        try {
            Rect rect = new Rect();
            // The cast fails if the view's context is not an Activity; the catch below then
            // returns a 0x0 size.
            Window window = ((Activity) mraidView.getContext()).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int parentTop = window.findViewById(android.R.id.content).getTop();

            int width = (int)((rect.right - rect.left) / density);
            // Height runs from the content view's top to the bottom of the visible frame; e.g.
            // bottom 1920, content top 75 and density 3 give (1920-75)/3 = 615 dp, with casts
            // truncating any fraction.
            int height = (int)((rect.bottom - parentTop) / density);
            
            ret = "{ \"width\" : " + width + ", \"height\" : " + height + "}";
        } catch (Exception e) {
            Logger.error(e.toString());
            ret = "{ \"width\" : 0, \"height\" : 0 }";
        }
    	
        Logger.trace("getMaxSize", "ret : " + ret);

        return ret;
    }

    @JavascriptInterface
    public void setOrientationProperties(String properties) {
    	Logger.trace("setOrientationProperties", "properties : " + properties);

        try {
        	// Orientation is applied only while expanded or for an interstitial; other calls are
        	// ignored, and parse errors are only logged.
        	if (mraidView.getState() == MraidView.ViewState.EXPANDED || mraidView.getPlacementType() == MraidView.PlacementType.INTERSTITIAL) {
                OrientationProperties orientationProperties = (OrientationProperties) getFromJSON(new JSONObject(properties), OrientationProperties.class);
                mraidView.setOrientation(orientationProperties);
			}
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

   /*
    * Whether to use a custom close.
    *
    * @param flag whether the custom close is displayed
    */
    @JavascriptInterface
	public void useCustomClose(boolean flag) {
		Logger.trace("useCustomClose", "flag : " + flag);
		// Only stored; nothing is sent to the page or to the view at this point.
		this.useCustomClose = flag;
    }
    
   /*
    * Opens the landing activity to allow the user to add a calendar event.
    *
    * @param description
    * @param location
    * @param summary
    * @param start start time
    * @param end end time
    */
    @JavascriptInterface
	public void createCalendarEvent(String description, String location, String summary, String start, String end) {
    	Logger.trace("createCalendarEvent", "description : " + description
    			+ ", location : " + location
        		+ ", summary : " + summary 
        		+ ", start : " + start 
        		+ ", end : " + end);

		try {
			// Called before the landing activity is started.
			mraidView.setCallbackForLanding();
			
    		// make landing parameter
    		Bundle bundle = new Bundle();
			
			// The event fields go out as the raw strings received from JavaScript; no date parsing
			// happens here.
			bundle.putInt		("landing.type", AdActivity.LANDING_CALENDAR);
			bundle.putString	("landing.calendar.des", description);
			bundle.putString	("landing.calendar.end", end);
			bundle.putString	("landing.calendar.loc", location);
			bundle.putString	("landing.calendar.sta", start);
			bundle.putString	("landing.calendar.sum", summary);
			
			Intent intent = new Intent(context, AdActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);		
		} catch (ActivityNotFoundException e) {
			Logger.error("MraidUtillityController.createCalendarEvent(), ActivityNotFoundException" + e);
		}
    }

    /*
     * Download a picture to the public Downloads directory.
     * 
     * @param url the url of the image to store
     */
    @JavascriptInterface
	public void storePicture(String url)  {
    	Logger.trace("storePicture()", "url : " + url);

		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		
		List<String> segments = uri.getPathSegments();
		String mimeType = segments.isEmpty() ? null : lastNameOf(segments.get(segments.size()-1));
		if (mimeType == null) {
			if (mraidView != null) {
				mraidView.fireErrorEvent("Invalid url", "storePicture");
			}
			return;
		}
		
		DownloadManager.Request request;
		request = new DownloadManager.Request(uri);
		request.setDescription("T ad");
		// The file is saved under that name in the public Downloads directory.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mimeType);
		request.setShowRunningNotification(true);

		manager.enqueue(request);
		Toast.makeText(context, "다운로드를 시작하는중...", Toast.LENGTH_SHORT).show();
		
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered after the request is queued, to receive the download-complete broadcast.
		context.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Keeps only the text after the last forward or back slash, since a decoded path segment can
     * still contain separators; e.g. a\b.jpg gives b.jpg. An empty name, "." or ".." returns null,
     * so the download never targets an empty name or a directory reference.
     */
    private static String lastNameOf(String segment) {
    	if (segment == null) {
    		return null;
    	}
    	int cut = Math.max(segment.lastIndexOf('/'), segment.lastIndexOf('\\'));
    	String name = segment.substring(cut + 1);
    	if (name.length() == 0 || name.equals(".") || name.equals("..")) {
    		return null;
    	}
    	return name;
    }

    @JavascriptInterface
    public void showAlert(String message) {
    	Logger.trace("showAlert", message);
    }
}
