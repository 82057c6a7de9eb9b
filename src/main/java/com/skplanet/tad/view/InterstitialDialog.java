/*
 * Shows a full-screen, transparent dialog that hosts an MraidView loading an ad url, optionally
 * with a close button and, when event options are given, a logo that opens the consent dialog. The
 * dialog acts as both the view's MraidViewListener and an AdScreenListener, forwarding present,
 * dismiss and leave-application events to an outer AdScreenListener. With autoClose, message 1000
 * is posted after load and closes the dialog after 5 seconds unless a touch or a focus loss
 * cancels it. Focus changes and leaving the application hide the content and can later release the
 * view. Closing through the button or by detaching goes through releaseMraid, which reports an
 * expanded ad's display time before releasing.
 */
package com.skplanet.tad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.skplanet.tad.common.Logger;
import com.skplanet.tad.controller.AdScreenListener;
import com.skplanet.tad.controller.EventData;
import com.skplanet.tad.mraid.view.MraidView;
import com.skplanet.tad.mraid.view.MraidViewListener;

public class InterstitialDialog extends Dialog implements AdScreenListener, MraidViewListener {

	private FrameLayout container;
	private MraidView mraidView;
	private Context context;
	private String url;
	private EventData adOptions;
	/**
	 * When true, the dialog closes itself 5 seconds after load and hides its content on focus
	 * loss.
	 */
	private boolean autoClose;
	/**
	 * Set by onLeaveApplication, then read and cleared when focus returns.
	 */
	private boolean leftApplication = false;
    /**
     * Set only when autoClose hid the content on focus loss.
     */
    private boolean pausedByFocusLoss = false;
	private boolean hideOnLeave;
	private boolean hideCloseButton;
	/**
	 * Load time of an EXPANDED placement; 0 means no load was recorded, and releaseMraid then
	 * counts zero seconds.
	 */
	private long expandedAtMillis = 0;

	private MraidView.PlacementType placement;
	private AdScreenListener screenListener;
	
	/**
	 * A Handler built with no Looper binds to the thread that creates the dialog, so the close
	 * runs on that thread.
	 */
	private Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// close request
			case 1000:
				closeDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The three Boolean arguments are unboxed into primitive fields, so passing null for any of
	 * them throws NullPointerException.
	 */
	public InterstitialDialog(Context context, String url, EventData adOptions, Boolean hideCloseButton, Boolean hideOnLeave,
							  Boolean autoClose, MraidView.PlacementType placement, AdScreenListener screenListener) {
		super(context);
		this.context = context;
		this.url = url;
		this.adOptions = adOptions;

		this.hideCloseButton = hideCloseButton;
		this.hideOnLeave = hideOnLeave;
		this.autoClose = autoClose;

		this.placement = placement;
		this.screenListener = screenListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView below, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setCanceledOnTouchOutside(false);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			Logger.log("Turn on hardware-acceleration.");
		}
		
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mraidView = new MraidView(context, placement, adOptions, this, this);

		mraidView.setViewSize(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

		mraidView.loadUrl(url);

		mraidView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the ad cancels the pending auto-close; returning false lets the web
				// view still handle the touch.
				closeHandler.removeMessages(1000);
				return false;
			}
		});

		container = new FrameLayout(context);
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.setBackgroundColor(Color.TRANSPARENT);
		container.addView(mraidView);
		if (!hideCloseButton) {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					// Adds 10000 to the reported time; detaching adds 20000 instead.
					releaseMraid(10000L);
				}
			};
			mraidView.addCloseButton(container, onClickListener);
		}
		
		// The logo appears only when event options are supplied, and it gets no terms listener.
		if (adOptions != null) {
			 
		    LogoView logoView = new LogoView(context);
			logoView.setListener(null);
			logoView.setTestMode(adOptions.testMode);
		    logoView.setPadding(logoView.dpToPx(5), logoView.dpToPx(15), logoView.dpToPx(15), logoView.dpToPx(5));
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		    container.addView(logoView, params);
			
		}

		setContentView(container);
	    	    
	    // Dialog windows wrap their content by default, so both dimensions are forced to fill to
	    // make the dialog full screen.
	    WindowManager.LayoutParams params = getWindow().getAttributes();
	    params.width = LayoutParams.FILL_PARENT;
	    params.height = LayoutParams.FILL_PARENT;

		getWindow().setAttributes(params);
	}

	@Override
	public void onAttachedToWindow() {

        if (screenListener != null) {
            screenListener.onPresentScreen();
        }

        super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {

        if (screenListener != null) {
            screenListener.onDismissScreen();
        }

        // If the close button already ran releaseMraid, mraidView is null and this call neither
        // reports nor releases.
        releaseMraid(20000L);

        super.onDetachedFromWindow();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // When focus returns after an auto-close pause without leaving the app, the view is
            // released instead of being shown again.
            if (autoClose && pausedByFocusLoss && !leftApplication) {
                if (mraidView != null) {
                    mraidView.release();
                }
            	pausedByFocusLoss = false;
            } else if (hideOnLeave && leftApplication) {
				if (mraidView != null) {
    				mraidView.release();
				}
			} else {
				// Otherwise, any content hidden earlier is made visible again.
				if (container != null) {
					container.setVisibility(View.VISIBLE);
				}
			}
			leftApplication = false;
        } else {
            if (autoClose) {
            	// Under autoClose, a focus loss cancels the pending close and hides the content.
            	closeHandler.removeMessages(1000);
            	if (container != null) {
            		container.setVisibility(View.GONE);
            	}                
            	pausedByFocusLoss = true;
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

	private void closeDialog() {
		try {
			// Exceptions thrown by dismiss are logged rather than passed to the caller.
			this.dismiss();
		} catch (Exception e) { 
			Logger.log("InterstitialDialog.closeDialog, closeDialog " + e);
		}
	}
	
	@Override
	public void onLoaded(MraidView mraidView) {
		// The parameter shadows the field; it is the view that reported the load.
		if (mraidView != null) {
            mraidView.handleLoaded();
		}
		
		if (autoClose) {
			// Posts close request 1000 to run after 5000 ms; a touch or a focus loss removes it.
			closeHandler.sendEmptyMessageDelayed(1000, 5000L);
		}

		if (placement == MraidView.PlacementType.EXPANDED) {
			expandedAtMillis = System.currentTimeMillis();
		}
	}
	
	@Override
	public void onResized(MraidView mraidView) {
	}
	
	@Override
	public void onExpanded(MraidView mraidView) {
	}
	
	@Override
	public void onClosed(MraidView mraidView) {
		// The view is prepared and finished before the dialog is dismissed.
		mraidView.prepareClose();
		mraidView.finishClose();
		closeDialog(); 
	}
	
	@Override
	public void onExpandClosed(MraidView mraidView) {
	}
	
	@Override
	public void onResizeClosed(MraidView mraidView) {
	}

	@Override
	public void onPresentScreen() { }

	@Override
	public void onDismissScreen() { }

	@Override
	public void onLeaveApplication() {
        if (screenListener != null) {
            screenListener.onLeaveApplication();
        }
        if (container != null && hideOnLeave) {
        	container.setVisibility(View.GONE);
        }
        // Read when focus returns to choose between releasing the view and showing it again.
        leftApplication = true;
	}

	// reports the display time in seconds (capped at 9999) plus the given offset, then releases the view
	private void releaseMraid(long declayMillis) {

		if (mraidView != null) {

			if (placement == MraidView.PlacementType.EXPANDED) {
				// Example: an ad loaded 12.4 s ago and closed with the button gives 12400 / 1000 =
				// 12, plus 10000 = 10012; the clamp to 9999 keeps the sum at most 29999.
				long currentMillis = System.currentTimeMillis();
				// No load time was recorded yet, so the elapsed time becomes zero.
				if (expandedAtMillis == 0) {
					expandedAtMillis = currentMillis;	
				}
				long displayTime = ((currentMillis - expandedAtMillis) / 1000);
				if (displayTime > 9999) {
					displayTime = 9999;
				}

				int time = (int) (displayTime + declayMillis); 
				mraidView.reportCloseTime(time);
			}

			mraidView.release();
			// Cleared so that a later call, such as the one on detach, neither reports nor
			// releases a second time.
			mraidView = null;
		}
	}
}
