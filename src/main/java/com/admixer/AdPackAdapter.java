/*
 * Fits an ad module that is downloaded at run time into the mixer's banner and interstitial
 * adapter contract, and talks to it only through reflection. A load first runs an ad-id command.
 * When that completes, a core-module download command starts, set up from adConfig. If the
 * download succeeds, its proxy builds either a banner view inside the caller's layout or an
 * interstitial object. Both targets are driven through sendCommand with numeric codes and a JSON
 * config, and they report back by string events to the two handle methods, which relay them to the
 * base-class listener hooks.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public class AdPackAdapter extends BaseAdAdapter implements Command.OnCommandCompletedListener {
    // Command codes for the interstitial object. They overlap in number with the APB_ banner codes
    // but mean different things (2 is load here, parent rect there), so each target must get codes
    // from its own set.
    static final int API_CMD_SET_LISTENER = 1;
    static final int API_CMD_SET_LOAD_AD = 2;
    static final int API_CMD_STOP = 3;
    static final int API_CMD_DISPLAY_AD = 4;
    static final int API_CMD_GET_AD_DATA = 5;

    // Pending ad-id lookup. onCommandCompleted tells it apart from the module download by
    // identity, and it is cleared there once it completes.
    GetAndroidAdIdCommand adIdCommand;
    LoadCoreModuleCommand loadCommand;
    // Set from a successful download result. Both create methods and checkServerUrl need it.
    AdMixerProxy proxy;
    // The banner view and the interstitial object are the two possible targets of sendCommand,
    // which prefers adView when both are set.
    View adView;
    RelativeLayout parentAdView;
    Activity baseActivity;
    boolean isInterstitial;
    Object interstitial;
    // Set when an interstitial arrives and cleared by show, so one received ad is displayed at
    // most once.
    boolean hasAd = false;
    // Sent as banner_height unless the adapter config supplies bannerHeight.
    String bannerHeight = "proportional";
    // Sent only when positive, so at its default of 0 the proportion key is left out.
    int proportion;

    static final int APB_CMD_SET_LISTENER = 1;
    static final int APB_CMD_SET_PARENT_RECT = 2;
    static final int APB_CMD_SET_LOAD_AD = 3;
    static final int APB_CMD_STOP = 4;
    static final int APB_CMD_GET_AD_DATA = 5;

    @Override
    public String getAdapterName() {
        return "admixerrtb";
    }

    @Override
    public void initAdapter(Context context, JSONObject config, AdInfo adInfo) {
        super.initAdapter(context, config, adInfo);
        // Only overrides the default when the key is present. A read failure is printed and the
        // default is kept.
        if (config.has("bannerHeight")) {
            try {
                bannerHeight = config.getString("bannerHeight");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Forwards a command to the dynamically loaded banner view or interstitial via reflection
    Object sendCommand(int cmd, Object param1, Object param2) {
        Object result = null;
        // With neither target set, nothing is sent and null is returned.
        if (adView != null) {
            try {
                // The method is looked up by name and signature on every call. Any reflection or
                // module failure is printed and yields null, so callers must cope with a null
                // result.
                Method m = adView.getClass().getMethod("sendCommand", int.class, Object.class, Object.class);
                result = m.invoke(adView, cmd, param1, param2);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (interstitial != null) {
            try {
                Method m = interstitial.getClass().getMethod("sendCommand", int.class, Object.class, Object.class);
                result = m.invoke(interstitial, cmd, param1, param2);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public JSONObject getAdData() {
        JSONObject object = null;
        // Uses the GET_AD_DATA code of whichever target exists; both codes are 5. Returns null
        // with no target or on failure.
        if (adView != null) {
            object = (JSONObject) sendCommand(APB_CMD_GET_AD_DATA, null, null);
        } else if (interstitial != null) {
            object = (JSONObject) sendCommand(API_CMD_GET_AD_DATA, null, null);
        }
        return object;
    }

    @Override
    public boolean loadAd(Activity act, RelativeLayout adView) {
        boolean ret = false;
        Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] start banner");
        // Without an app code nothing starts and false is returned. Otherwise true means only that
        // the chain has begun, and the outcome arrives later through the listener.
        if (appCode != null) {
            baseActivity = act;
            parentAdView = adView;
            isInterstitial = false;
            // First step of the asynchronous chain. Its completion arrives in onCommandCompleted,
            // which then starts the module download.
            adIdCommand = new GetAndroidAdIdCommand(baseActivity, null, false, 0);
            adIdCommand.setOnCommandResult(this);
            adIdCommand.execute();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean loadInterstitialAd(Activity act, RelativeLayout adView) {
        boolean ret = false;
        Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] start interstitial");
        if (appCode != null) {
            baseActivity = act;
            parentAdView = adView;
            // onCommandCompleted reads this flag to choose createInterstitialAdView over
            // createAdView.
            isInterstitial = true;
            adIdCommand = new GetAndroidAdIdCommand(baseActivity, null, false, 0);
            adIdCommand.setOnCommandResult(this);
            adIdCommand.execute();
            ret = true;
        }
        return ret;
    }

    @Override
    public void closeAdapter() {
        super.closeAdapter();
        // Each target is stopped with a code from its own set before its reference is dropped.
        if (adView != null) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] stop banner");
            sendCommand(APB_CMD_STOP, null, null);
            adView = null;
        }

        if (interstitial != null) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] stop interstitial");
            sendCommand(API_CMD_STOP, null, null);
            interstitial = null;
        }

        // Pending steps of the load chain are cancelled too, since either command may still be
        // running when the adapter closes.
        if (loadCommand != null) {
            loadCommand.cancel();
            loadCommand = null;
        }

        if (adIdCommand != null) {
            adIdCommand.cancel();
            adIdCommand = null;
        }
    }

    boolean createAdView() {
        boolean ret = false;
        // Pushes the house-ad URLs into the module factory before any view is created.
        checkServerUrl();
        // Relies on proxy, baseActivity and parentAdView having been set by loadAd and
        // onCommandCompleted. A null view returns false and nothing is added to the layout.
        adView = proxy.createAdpackView(baseActivity.getApplicationContext());

        if (adView != null) {
            ret = true;
            JSONObject adPackConfig = new JSONObject();
            try {
                adPackConfig.put("app_code", appCode);
                adPackConfig.put("use_gps_info", adInfo.useRTBGPSInfo);
                adPackConfig.put("image_mode", adInfo.rtbVerticalAlign.ordinal());
                adPackConfig.put("log_level", Logger.getLogLevel().ordinal());
                // adView is already assigned at this point, so this asks the new view itself for
                // its ad data.
                adPackConfig.put("ad_data", getAdData());
                if (bannerHeight != null) {
                    adPackConfig.put("banner_height", bannerHeight);
                    // For example, bannerHeight "proportional" with proportion 0 sends only
                    // banner_height.
                    if (proportion > 0) {
                        adPackConfig.put("proportion", proportion);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Hidden until the onReceivedAd event makes it visible, so a banner with no ad takes
            // no layout space.
            adView.setVisibility(View.GONE);
            Rect rt = new Rect();
            ((View) parentAdView.getParent()).getGlobalVisibleRect(rt);

            sendCommand(APB_CMD_SET_PARENT_RECT, rt, null);
            parentAdView.addView(adView, param);
            // The listener is set before the load command, so the adapter is already registered
            // when loading starts.
            sendCommand(APB_CMD_SET_LISTENER, this, null);
            sendCommand(APB_CMD_SET_LOAD_AD, adPackConfig, null);
        }

        return ret;
    }

    boolean createInterstitialAdView() {
        boolean ret = false;
        checkServerUrl();
        // Same sequence as createAdView, but nothing is attached to a layout; the object is
        // displayed later through show.
        interstitial = proxy.createAdpackInterstitial();
        if (interstitial != null) {
            ret = true;
            JSONObject adpackConfig = new JSONObject();
            JSONObject popupConfig = new JSONObject();

            // Popup options are built only for the Popup type with options present; otherwise
            // popup_option is absent. Optional texts and colours are added only when they are
            // non-null.
            if (adInfo.getInterstitialAdType().equals(AdInfo.InterstitialAdType.Popup)
                    && adInfo.popupAdOption != null) {
                try {
                    popupConfig.put("disable_backKey", adInfo.popupAdOption.isDisableBackKey);
                    popupConfig.put("use_right_button", adInfo.popupAdOption.isUseRightButton);

                    if (adInfo.popupAdOption.leftButtonText != null) {
                        popupConfig.put("left_button_text", adInfo.popupAdOption.leftButtonText);
                    }
                    if (adInfo.popupAdOption.leftButtonColor != null) {
                        popupConfig.put("left_button_color", adInfo.popupAdOption.leftButtonColor);
                    }

                    if (adInfo.popupAdOption.rightButtonText != null) {
                        popupConfig.put("right_button_text", adInfo.popupAdOption.rightButtonText);
                    }
                    if (adInfo.popupAdOption.rightButtonColor != null) {
                        popupConfig.put("right_button_color", adInfo.popupAdOption.rightButtonColor);
                    }
                    if (adInfo.popupAdOption.buttonFrameColor != null) {
                        popupConfig.put("button_frame_color", adInfo.popupAdOption.buttonFrameColor);
                    }

                    adpackConfig.put("popup_option", popupConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                adpackConfig.put("app_code", appCode);
                adpackConfig.put("use_gps_info", adInfo.useRTBGPSInfo);
                // The close-button delay comes from the shared server configuration, not from
                // adInfo.
                adpackConfig.put("close_delay", ServerConfigLoader.getInstance().RTBCloseButtonDelay);
                adpackConfig.put("log_level", Logger.getLogLevel().ordinal());
                adpackConfig.put("ad_data", getAdData());
                adpackConfig.put("interstitial_ad_type", adInfo.getInterstitialAdType().ordinal());
                adpackConfig.put("use_background_alpha", adInfo.isUseBackgroundAlpha);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendCommand(API_CMD_SET_LISTENER, this, null);
            // Unlike the banner load, the activity goes as the first parameter and the config as
            // the second.
            sendCommand(API_CMD_SET_LOAD_AD, baseActivity, adpackConfig);
        }
        return ret;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean isSupportInterstitialClose() {
        return true;
    }

    @Override
    public boolean canLoadOnly(boolean isInterstitial) {
        // True for interstitials and false for banners; canPopupAd below follows the same rule.
        return isInterstitial;
    }

    @Override
    public boolean canPopupAd(boolean isInterstitial) {
        return isInterstitial;
    }

    @Override
    public boolean show() {
        boolean ret = false;
        try {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] show interstitial called");
            // Without a received ad nothing is sent and false is returned.
            if (!hasAd) {
                Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] has no ad");
            } else {
                // Cleared before display, so a second show call for the same ad returns false.
                hasAd = false;
                // A null result fails the Boolean unboxing and lands in the catch, which leaves
                // false.
                ret = (Boolean) sendCommand(API_CMD_DISPLAY_AD, null, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @SuppressWarnings("unused")
    public void handleAdPackBannerEvent(Object sender, String event, Integer intParam, Object objParam) {
        Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] handleAdPackBannerEvent - "
                + ", Event : " + event + ", intParam : " + intParam + ", objParam : " + objParam);
        if (event.equals("onReceivedAd")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] received banner");
            // Reveals the view that createAdView hid.
            adView.setVisibility(View.VISIBLE);
            fireOnAdReceived();
        } else if (event.equals("onFailedToReceiveAd")) {
            // On failure events, intParam carries the error code and objParam the message.
            int errorCode = intParam;
            String errorMsg = (String) objParam;
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] banner error : " + errorMsg + "(" + errorCode + ")");
            fireOnAdReceiveAdFailed(errorCode, errorMsg);
        } else if (event.equals("onClieckedAd")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] banner clicked");
        }
    }

    @SuppressWarnings("unused")
    public void handleAdPackInterstitialEvent(Object sender, String event, Integer intParam, Object objParam) {
        Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] handleAdPackInterstitialEvent - "
                + ", Event : " + event + ", intParam : " + intParam + ", objParam : " + objParam);
        if (event.equals("onReceviedAd")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] received interstitial");
            hasAd = true;
            fireOnAdReceived();
            // Unless the load was requested as load-only, a received interstitial is shown at
            // once, which also clears hasAd.
            if (!loadOnly) {
                show();
            }
        } else if (event.equals("onFailedToReceiveAd")) {
            int errorCode = intParam;
            String errorMsg = (String) objParam;
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] interstitial error : " + errorMsg + "(" + errorCode + ")");
            fireOnAdReceiveAdFailed(errorCode, errorMsg);
        } else if (event.equals("onDisplayedAd")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] interstitial displayed");
            fireOnInterstitialAdShown();
        } else if (event.equals("onClickedAd")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] interstitial clicked");
            fireOnInterstitialAdClick();
        } else if (event.equals("onClosedAd")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] interstitial closed");
            fireOnInterstitialAdClosed();
        } else if (event.equals("onLeftButtonClicked")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] interstitial Left Button clicked");
            fireOnLeftClicked();
        } else if (event.equals("onRightButtonClicked")) {
            Logger.writeLog(Logger.LogLevel.Debug, "[AdPack] interstitial Right Button clicked");
            fireOnRightClicked();
        }
    }

    @Override
    public void onCommandCompleted(Command command) {
        // Identity separates the ad-id step from the download, and any other command is treated as
        // the download.
        if (command == adIdCommand) {
            Logger.writeLog(Logger.LogLevel.Verbose, "[AdPack] GetAdId result : " + command.getErrorCode());
            adIdCommand = null;
            String version = null;
            String adpackVersion = null;
            String host = null;
            // Keys are read in order. The first missing key throws and leaves itself and every
            // later value null, and module info is passed only when module_version was read.
            try {
                version = adConfig.getString("module_version");
                adpackVersion = adConfig.getString("min_version");
                host = adConfig.getString("module_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadCommand = new LoadCoreModuleCommand(baseActivity);
            if (version != null) {
                loadCommand.setModuleInfo(version, adpackVersion, host);
            }
            loadCommand.setOnCommandResult(this);
            loadCommand.execute();
        } else {
            Logger.writeLog(Logger.LogLevel.Verbose, "[AdPack] download result : " + command.getErrorCode());
            // Error code 0 means the download succeeded, and its result becomes the proxy used to
            // build the ad.
            if (command.getErrorCode() == 0) {
                proxy = loadCommand.getResult();
                if (isInterstitial) {
                    createInterstitialAdView();
                } else {
                    createAdView();
                }
            } else {
                // A failed download is reported straight to the listener with code -1, not through
                // the fire methods.
                listener.onAdReceiveAdFailed("admixerrtb", -1, "admixerrtb Load Failed");
            }
        }
    }

    void checkServerUrl() {
        // Each house-ad URL that is non-null and non-empty goes to the factory under its own key
        // string. With no proxy or no setter nothing happens. An invocation failure is dropped
        // silently and skips the remaining URLs.
        if (proxy != null) {
            if (proxy.setAdObjectMethod != null) {
                try {
                    if (Common.HOUSE_AD_IMPRESS_URL != null
                            && Common.HOUSE_AD_IMPRESS_URL.length() > 0) {
                        proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "0", Common.HOUSE_AD_IMPRESS_URL);
                    }

                    if (Common.HOUSE_AD_IMPRESS_RTB_URL != null
                            && Common.HOUSE_AD_IMPRESS_RTB_URL.length() > 0) {
                        proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "1", Common.HOUSE_AD_IMPRESS_RTB_URL);
                    }

                    if (Common.HOUSE_AD_CLICK_URL != null
                            && Common.HOUSE_AD_CLICK_URL.length() > 0) {
                        proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "2", Common.HOUSE_AD_CLICK_URL);
                    }

                    if (Common.HOUSE_AD_AP_REQUEST_URL != null
                            && Common.HOUSE_AD_AP_REQUEST_URL.length() > 0) {
                        proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "4", Common.HOUSE_AD_AP_REQUEST_URL);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
