/*
 * Hosts one MRAID creative and keeps its view state. The state moves from LOADING to DEFAULT (or
 * to EXPANDED for an expanded page) when the host makes the view live, then between DEFAULT,
 * RESIZED and EXPANDED as the page asks, and to HIDDEN before the host closes. Calls that may come
 * from other threads go through runOnUi, which runs them at once on the main thread or posts them
 * to a main-looper Handler. Each state change is pushed back to the page as a javascript: URL
 * calling window.mraidview. The destroyed flag is set once, in destroyView; after that,
 * page-finish callbacks, fetch results, goLive, expand and injected scripts do nothing.
 */
package com.skplanet.tad.mraid.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skplanet.tad.AdActivity;
import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.common.Logger;
import com.skplanet.tad.controller.AdScreenListener;
import com.skplanet.tad.controller.EventData;
import com.skplanet.tad.controller.EventSender;
import com.skplanet.tad.mraid.controller.MraidController;
import com.skplanet.tad.mraid.controller.MraidUtilityController;
import com.skplanet.tad.mraid.controller.util.MraidUtils;
import com.skplanet.tad.view.InterstitialDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * WebView that shows one MRAID creative. loadUrl fetches the creative page and loads it with the
 * SDK scripts (tad_mraid.js, tad.js) put in front, so the page finds window.mraid as it runs. The
 * scripts reach MraidUtilityController through the JavaScript interface BRIDGE_NAME. When the page
 * has finished the listener hears onLoaded; the host then shows the view and makes it live
 * (notifyShown, handleLoaded or activate), which sends the ready event and the impression.
 */
public class MraidView extends WebView {

	/**
	 * Where the creative is shown. Only INLINE may resize, and EXPANDED marks a page opened by
	 * expand: it starts in the EXPANDED state and sends no impression.
	 */
	public enum PlacementType { INLINE, INTERSTITIAL, EXPANDED, FLOATING }

	/**
	 * fireState sends name() in lower case, so these constant names are the strings the page
	 * receives.
	 */
	public enum ViewState { LOADING, DEFAULT, RESIZED, EXPANDED, HIDDEN }

	/** The name tad_mraid.js calls the native side by. */
	public static final String BRIDGE_NAME = "tadMraidBridge";

	/** Event number sent when the creative opens a landing. Close times are sent as their own number. */
	private static final int EVENT_CLICK = 1;

	private final PlacementType placement;
	private final EventData eventData;
	private final MraidViewListener listener;
	private final AdScreenListener adListener;
	private final MraidUtilityController utility;
	/**
	 * Bound to the main looper, so posts from the fetch thread and from runOnUi run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Pixels per dp, read once at construction and used to convert between dp and px in both
	 * directions.
	 */
	private final float density;

	/**
	 * Volatile so that a read from another thread, for example through getState, sees the latest
	 * write made on the main thread.
	 */
	private volatile ViewState state = ViewState.LOADING;
	/**
	 * The creative address from the last loadUrl. expand shows it again when it is given no URL of
	 * its own.
	 */
	private String url;
	/**
	 * Set by the first onPageFinished. It limits onLoaded to one call and turns later link
	 * navigation into landings.
	 */
	private boolean pageLoaded = false;
	/**
	 * Lets goLive run only once, so the impression goes out once whichever of notifyShown,
	 * handleLoaded or activate is called, and however often.
	 */
	private boolean live = false;
	/**
	 * Limits postClosed to one onClosed per view, even when both close and release reach it.
	 */
	private boolean closePosted = false;
	private boolean destroyed = false;
	/**
	 * -1 until setAdSize gives a size; goLive then measures the laid-out view instead.
	 */
	private int widthDp = -1;
	private int heightDp = -1;
	/**
	 * A copy of the layout size taken at the first resize, so a close after several resizes still
	 * restores the original size.
	 */
	private ViewGroup.LayoutParams defaultParams;
	/**
	 * Non-null only while an expand dialog is open. Its dismiss listener clears it, and until then
	 * a second expand is ignored.
	 */
	private InterstitialDialog expandDialog;

	public MraidView(Context context, PlacementType placement, EventData eventData, MraidViewListener listener,
			AdScreenListener adListener) {
		super(context);
		this.placement = placement;
		this.eventData = eventData;
		this.listener = listener;
		this.adListener = adListener;
		this.density = getResources().getDisplayMetrics().density;

		setBackgroundColor(Color.TRANSPARENT);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// JavaScript must be on for the injected scripts to run. The bridge is added before any
		// page loads, so it is there when the scripts first run.
		getSettings().setJavaScriptEnabled(true);
		utility = new MraidUtilityController(this, context);
		addJavascriptInterface(utility, BRIDGE_NAME);
		setWebViewClient(new MraidWebViewClient());
	}

	private class MraidWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String pageUrl) {
			super.onPageFinished(view, pageUrl);
			// onPageFinished can fire more than once; only the first call counts as the creative
			// being loaded.
			if (!pageLoaded && !destroyed) {
				pageLoaded = true;
				if (listener != null) {
					listener.onLoaded(MraidView.this);
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String target) {
			// links the user follows in a loaded creative are landings
			if (pageLoaded) {
				open(target);
				return true;
			}
			// Before the creative has finished loading, navigations stay inside the WebView.
			return false;
		}
	}

	private int toPx(int dp) {
		// A negative dp gives MATCH_PARENT; other values are rounded to the nearest pixel. For
		// example, 320 dp at density 2.0 gives 640, and 25 dp at density 1.5 gives 37.5 + 0.5 =
		// 38.
		return dp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (dp * density + 0.5f);
	}

	/** Size in dp as the ad response gives it; -1 fills the parent. */
	public void setCreativeSize(int widthDp, int heightDp) {
		setAdSize(widthDp, heightDp);
	}

	public void setAdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
		// Replaces the layout params with plain ViewGroup ones, so parent-specific params such as
		// margins or gravity are not kept.
		setLayoutParams(new ViewGroup.LayoutParams(toPx(widthDp), toPx(heightDp)));
	}

	/** Size in pixels or a LayoutParams constant. */
	public void setViewSize(int width, int height) {
		// Leaves widthDp and heightDp as they were, so goLive measures the view instead of using
		// this size.
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}

	@Override
	public void loadUrl(final String url) {
		// A javascript: URL runs in the current page instead of being fetched.
		if (url == null || url.startsWith("javascript:")) {
			super.loadUrl(url);
			return;
		}
		this.url = url;
		// The page is read on a new thread, because network reads are not allowed on the main
		// thread; the result is posted back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String page = fetch(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been destroyed while the fetch was running.
						if (destroyed) {
							return;
						}
						if (page == null) {
							Logger.error("MraidView.loadUrl(), the creative could not be read : " + url);
							return;
						}
						// Using the creative's own URL as the base URL keeps its relative links
						// and its origin working; the same URL is also given as the history URL.
						loadDataWithBaseURL(url, withScripts(page), "text/html", "utf-8", url);
					}
				});
			}
		}).start();
	}

	private static String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each wait is capped at 10 s: one for connecting and one for each stalled read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns null, as does any exception below; the caller then
			// logs the failure and loads nothing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			// readLine drops line endings, so each line gets '\n' added back; lines that ended in
			// \r\n come back ending in a plain \n.
			for (String line; (line = reader.readLine()) != null;) {
				sb.append(line).append('\n');
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			Logger.error("MraidView.fetch(), " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String withScripts(String page) {
		AdSdkContext sdk = AdSdkContext.getInstance(getContext());
		StringBuilder scripts = new StringBuilder();
		// A script the SDK context returns as null is skipped. The MRAID script is placed before
		// the tad script, in the order they run.
		for (String script : new String[] { sdk.getMraidScript(), sdk.getTadScript() }) {
			if (script != null) {
				scripts.append("<script type=\"text/javascript\">").append(script).append("</script>");
			}
		}
		// The search for <head> ignores case but needs the exact tag. A page without one gets the
		// scripts before everything else. For "<HTML><HEAD>x", head is 6, so the scripts go in at
		// index 12, just after the tag.
		int head = page.toLowerCase().indexOf("<head>");
		if (head < 0) {
			return scripts + page;
		}
		return page.substring(0, head + 6) + scripts + page.substring(head + 6);
	}

	/** The banner is on screen. */
	public void notifyShown() {
		goLive();
	}

	/** The interstitial or expanded page is on screen. */
	public void handleLoaded() {
		goLive();
	}

	/** The floating ad is on screen. */
	public void activate() {
		goLive();
	}

	/**
	 * Runs the first time the host reports the view on screen. It sets the start state, gives the
	 * utility controller the default position and size, and initialises it with the density.
	 */
	private void goLive() {
		if (live || destroyed) {
			return;
		}
		live = true;
		state = (placement == PlacementType.EXPANDED) ? ViewState.EXPANDED : ViewState.DEFAULT;
		// Position and size are passed in dp, and left and top are relative to the parent. A size
		// from setAdSize is used as given; otherwise the laid-out size is used, so a width of 720
		// px at density 2.0 gives 360.
		utility.initDefaultPosition((int) (getLeft() / density), (int) (getTop() / density),
				widthDp >= 0 ? widthDp : (int) (getWidth() / density),
				heightDp >= 0 ? heightDp : (int) (getHeight() / density));
		utility.init(density);
		// an expanded page is the same ad: its impression was already counted
		if (placement != PlacementType.EXPANDED) {
			sendEvent(0);
		}
	}

	private void sendEvent(int eventType) {
		if (eventData != null) {
			// Each event is sent on its own thread. With no eventData, nothing is sent.
			new Thread(new EventSender(getContext(), eventType, eventData)).start();
		}
	}

	/** Display time in seconds plus the close cause (10000 button, 20000 detach), as its own event. */
	public void reportCloseTime(int time) {
		// For example, an ad shown for 12 s and closed with the button is sent as 10012.
		sendEvent(time);
	}

	public ViewState getState() {
		return state;
	}

	public PlacementType getPlacementType() {
		return placement;
	}

	private void runOnUi(Runnable r) {
		// Already on the main thread the runnable runs at once, so main-thread calls keep their
		// order; from any other thread it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	public void fireChangeEvent(final String js) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					MraidView.super.loadUrl("javascript:" + js);
				}
			}
		});
	}

	public void fireErrorEvent(String message, String action) {
		// Only single quotes in the message are escaped (it's becomes it\'s); action is inserted
		// as given.
		fireChangeEvent("window.mraidview.fireErrorEvent('" + message.replace("'", "\\'") + "', '" + action + "')");
	}

	private void fireState() {
		// For example, RESIZED is sent as { 'state' : 'resized' }.
		fireChangeEvent("window.mraidview.fireChangeEvent({ 'state' : '" + state.name().toLowerCase() + "' })");
	}

	/** The ad screen opened from this creative; the host hears when it closes. */
	public void setCallbackForLanding() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onPresentScreen();
				}
			}
		});
		// The landing listener is set at once, on the calling thread, while onPresentScreen waits
		// for the main thread.
		AdActivity.setLandingListener(adListener);
	}

	/** A landing: the page opens in the browser through AdActivity. */
	public void open(final String target) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// An empty target is reported to the page as an error event, and no click is sent.
				if (TextUtils.isEmpty(target)) {
					fireErrorEvent("Invalid url", "open");
					return;
				}
				// The click is counted and the host is told before the landing activity starts.
				sendEvent(EVENT_CLICK);
				setCallbackForLanding();
				if (adListener != null) {
					adListener.onLeaveApplication();
				}
				startLanding(new Intent(getContext(), AdActivity.class)
						.putExtra("landing.type", AdActivity.LANDING_BROWSER).putExtra("landing.url", target));
			}
		});
	}

	public void playVideo(String videoUrl, boolean audioMuted, boolean autoPlay, boolean showControl, boolean doLoop,
			String startStyle, String stopStyle) {
		final MraidController.PlayerProperties properties = new MraidController.PlayerProperties();
		properties.setProperties(audioMuted, autoPlay, showControl, doLoop, startStyle, stopStyle);
		final Intent intent = new Intent(getContext(), AdActivity.class).putExtra("player_url", videoUrl)
				.putExtra("player_properties", properties);
		runOnUi(new Runnable() {
			@Override
			public void run() {
				setCallbackForLanding();
				startLanding(intent);
			}
		});
	}

	private void startLanding(Intent intent) {
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error("MraidView.startLanding(), " + e);
			AdActivity.setLandingListener(null);
		}
	}

	/** Shows the given page (or this creative again) over the whole screen. */
	public void expand(final String expandUrl, final MraidController.ExpandProperties expand,
			final MraidController.OrientationProperties orientation) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (destroyed || expandDialog != null) {
					return;
				}
				// With no expand URL, the creative's own URL is shown again.
				String target = TextUtils.isEmpty(expandUrl) ? url : expandUrl;
				// The Activity's requested orientation is saved so the dismiss listener can
				// restore it afterwards.
				final int savedOrientation = (getContext() instanceof Activity)
						? ((Activity) getContext()).getRequestedOrientation()
						: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				expandDialog = new InterstitialDialog(getContext(), target, eventData, expand.useCustomClose, false,
						false, PlacementType.EXPANDED, adListener);
				expandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						expandDialog = null;
						if (getContext() instanceof Activity) {
							((Activity) getContext()).setRequestedOrientation(savedOrientation);
						}
						// Only a view still in EXPANDED goes back to DEFAULT and notifies the
						// listener. If prepareClose has set HIDDEN before the dismiss, the state
						// stays HIDDEN.
						if (state == ViewState.EXPANDED) {
							state = ViewState.DEFAULT;
							fireState();
							if (listener != null) {
								listener.onExpandClosed(MraidView.this);
							}
						}
					}
				});
				// The orientation is applied before the dialog shows; the state changes to
				// EXPANDED only after show.
				setOrientation(orientation);
				expandDialog.show();
				state = ViewState.EXPANDED;
				fireState();
				if (listener != null) {
					listener.onExpanded(MraidView.this);
				}
			}
		});
	}

	public void resize(final MraidController.ResizeProperties resize) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// && binds tighter than ||, so any placement other than INLINE fails whatever the
				// state, and an inline view must be in DEFAULT or RESIZED.
				if (state != ViewState.DEFAULT && state != ViewState.RESIZED || placement != PlacementType.INLINE) {
					fireErrorEvent("Can not resize in this state", "resize");
					return;
				}
				if (defaultParams == null) {
					// The copy is taken only before the first resize; later resizes keep that
					// first copy.
					defaultParams = new ViewGroup.LayoutParams(getLayoutParams());
				}
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = toPx(resize.width);
				params.height = toPx(resize.height);
				setLayoutParams(params);
				// Offsets are given in dp and applied as translation, so 10 dp at density 3 moves
				// the view 30 px without a new layout pass.
				setTranslationX(resize.offsetX * density);
				setTranslationY(resize.offsetY * density);
				state = ViewState.RESIZED;
				fireState();
				if (listener != null) {
					listener.onResized(MraidView.this);
				}
			}
		});
	}

	public void close() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// RESIZED restores the saved size and clears the translation. EXPANDED with a
				// dialog dismisses the dialog, and its dismiss listener then does the state
				// change. Anything else ends the ad.
				if (state == ViewState.RESIZED) {
					ViewGroup.LayoutParams params = getLayoutParams();
					params.width = defaultParams.width;
					params.height = defaultParams.height;
					setLayoutParams(params);
					setTranslationX(0);
					setTranslationY(0);
					state = ViewState.DEFAULT;
					fireState();
					if (listener != null) {
						listener.onResizeClosed(MraidView.this);
					}
				} else if (state == ViewState.EXPANDED && expandDialog != null) {
					expandDialog.dismiss();
				} else {
					postClosed();
				}
			}
		});
	}

	/** listener.onClosed, once, after the current call returns. */
	private void postClosed() {
		if (closePosted) {
			return;
		}
		closePosted = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onClosed(MraidView.this);
				}
			}
		});
	}

	public void setOrientation(MraidController.OrientationProperties orientation) {
		if (orientation == null || !(getContext() instanceof Activity)) {
			return;
		}
		final int requested;
		// A forceOrientation of "portrait" or "landscape" takes precedence. Otherwise
		// allowOrientationChange chooses UNSPECIFIED, which lets the system rotate, or NOSENSOR,
		// which ignores the sensor.
		if ("portrait".equals(orientation.forceOrientation)) {
			requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if ("landscape".equals(orientation.forceOrientation)) {
			requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			requested = orientation.allowOrientationChange ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
					: ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				((Activity) getContext()).setRequestedOrientation(requested);
			}
		});
	}

	/** A close image at the top right of the container. */
	public void addCloseButton(FrameLayout container, View.OnClickListener onClick) {
		ImageView button = new ImageView(getContext());
		// The bitmap is null when the image is not in the jar, which leaves an empty but clickable
		// square.
		button.setImageBitmap(MraidUtils.bitmapFromJar("/assets/tad_close.png"));
		button.setOnClickListener(onClick);
		// 50 dp rounded to pixels, for example 150 px at density 3.
		int size = (int) (50 * density + 0.5f);
		container.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
	}

	/** Stops the page and what it started; the view can still be shown. */
	public void releaseResources() {
		if (destroyed) {
			return;
		}
		stopLoading();
		utility.stopAllListeners();
		if (expandDialog != null) {
			// Dismissing runs the dialog's dismiss listener, which puts an EXPANDED state back to
			// DEFAULT and tells the listener.
			expandDialog.dismiss();
		}
	}

	/** Done with this ad: it stops, and the listener hears onClosed once. */
	public void release() {
		releaseResources();
		postClosed();
	}

	public void cleanUp() {
		destroyView();
	}

	/** The page is told it is hidden before its host closes. */
	public void prepareClose() {
		// The state is set without any transition check, so a later close in HIDDEN takes the last
		// branch and posts onClosed.
		state = ViewState.HIDDEN;
		fireState();
	}

	public void finishClose() {
		destroyView();
	}

	public void destroyView() {
		if (destroyed) {
			return;
		}
		releaseResources();
		// Set only after releaseResources, because releaseResources returns early once destroyed
		// is true.
		destroyed = true;
		// The view is detached from its parent before the bridge is removed and the WebView is
		// destroyed.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeJavascriptInterface(BRIDGE_NAME);
		destroy();
	}
}
