/*
 * Connects the InMobi SDK's banner and interstitial ads to the BaseAdAdapter event model.
 * initAdapter reads the banner sizing options from the JSON config and the placement ids from
 * manifest meta-data. It must run before loadAd or loadInterstitialAd, which initialise the SDK
 * with appCode and start a request. The SDK then calls back into the listener methods here, which
 * make the banner visible or show or hold the interstitial, and forward results through the base
 * class's fire methods. closeAdapter drops both ad objects, so callbacks that arrive after it are
 * skipped where the callback checks for null.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiAdapter extends BaseAdAdapter implements InMobiBanner.BannerAdListener, InMobiInterstitial.InterstitialAdListener  {
  public static final int EVT_AD_RECEIVED = 1;
  public static final int EVT_AD_RECEIVE_FAILED = 2;
  /**
   * These codes are this adapter's own slot ids. loadAd's switch maps them to dp sizes, and the
   * config's "fixed" value selects one of them.
   */
  public static final int INMOBI_AD_UNIT_320X50 = 1001;
  public static final int INMOBI_AD_UNIT_468X60 = 1002;
  public static final int INMOBI_AD_UNIT_728X90 = 1003;
  public static final int INMOBI_AD_UNIT_300X250 = 1004;

  /**
   * These ids are static, so every adapter instance shares them, and initAdapter reads each one
   * from meta-data only while it is still 0.
   */
  static long bannerPlacementId = 0;
  static long interstitialPlacementId = 0;

  InMobiBanner adView;
  InMobiInterstitial adInterstitial;

  /**
   * hasAd is set only when an interstitial loads in load-only mode, and show() clears it, so one
   * loaded ad can be shown once.
   */
  boolean hasAd = false;

  /**
   * With "fixed", slotSize from the config decides the banner size; any other bannerHeight value
   * lets getOptimalSlotSize choose by screen size.
   */
  String bannerOption = "fixed";
  int slotSize = INMOBI_AD_UNIT_320X50;

  @Override
  public String getAdapterName() { return "inmobi"; }

  @Override
  public void initAdapter(Context ctxt, JSONObject adapterConfig, AdInfo adInfo) {
    super.initAdapter(ctxt, adapterConfig, adInfo);
    InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

    if(adapterConfig.has("bannerHeight")){
      try {
        bannerOption = adapterConfig.getString("bannerHeight");
        // slotSize is read only in "fixed" mode. A JSON type error is printed and leaves slotSize
        // at its default.
        if(bannerOption.equals("fixed") && adapterConfig.has("fixed")) {
          slotSize = adapterConfig.getInt("fixed");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    try {
      // If the app has no meta-data, bundle is null and the NullPointerException is caught. A
      // non-numeric id throws NumberFormatException, which the final catch handles. In both cases
      // the failure is logged and the id stays 0.
      ApplicationInfo ai = ctxt.getPackageManager().getApplicationInfo(ctxt.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData;
      if(bannerPlacementId == 0) {
        String strPid = bundle.getString("INMOBI_BANNER_PLACEMENT_ID");
        // The meta-data value must contain a colon, and the part after the first colon is parsed,
        // so "key:1234" gives 1234. A value without a colon leaves the id at 0.
        if(strPid != null && strPid.length() > 0 && strPid.indexOf(":") != -1) {
          String [] pieces = strPid.trim().split(":");
          bannerPlacementId = Long.parseLong(pieces[1]);
        }
      }
      if(interstitialPlacementId == 0) {
        String strPid = bundle.getString("INMOBI_INTERSTITIAL_PLACEMENT_ID");
        if(strPid != null && strPid.length() > 0 && strPid.indexOf(":") != -1) {
          String [] pieces = strPid.trim().split(":");
          interstitialPlacementId = Long.parseLong(pieces[1]);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi load fail (failed to load meta-data, NameNotFound: " + e.getMessage());
    } catch (NullPointerException e) {
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi load fail (failed to load meta-data, NullPointer: " + e.getMessage());
    } catch (Exception e) {
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi load fail (failed to load meta-data: " + e.getMessage());
    }
  }

  @Override
  public void closeAdapter() {
    super.closeAdapter();

    // Clearing the listener before dropping the reference detaches this adapter from the banner.
    // The null adView then makes onAdLoadSucceeded skip late banner successes.
    if(adView != null) {
      adView.setListener(null);
      adView = null;
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi close banner");
    }

    if(adInterstitial != null) {
      adInterstitial = null;
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi close interstitial");
    }
  }

  @Override
  public boolean loadAd(Activity baseActivity, RelativeLayout adViewLayout) {
    // appCode comes from the base adapter. Without it, neither the SDK nor the view is set up, and
    // false tells the caller that no load started.
    if(appCode == null) {
      return false;
    }

    InMobiSdk.init(baseActivity, appCode);

    int slotWidth, slotHeight;
    float den = baseActivity.getResources().getDisplayMetrics().density;
    // The screen-based unit is computed even in "fixed" mode, where the configured slotSize then
    // replaces it.
    int inmobiAdUnit = getOptimalSlotSize(baseActivity);

    if(bannerOption.equals("fixed")) {
      inmobiAdUnit = slotSize;
    }

    switch (inmobiAdUnit) {
      case INMOBI_AD_UNIT_728X90:
        slotWidth  = 728;
        slotHeight = 90;
        break;
      case INMOBI_AD_UNIT_468X60:
        slotWidth  = 468;
        slotHeight = 60;
        break;
      case INMOBI_AD_UNIT_320X50:
        slotWidth  = 320;
        slotHeight = 50;
        break;
      case INMOBI_AD_UNIT_300X250:
        slotWidth  = 300;
        slotHeight = 250;
        break;
      // An unknown code, for example a "fixed" value of 5, falls back to 320x50.
      default:
        slotWidth  = 320;
        slotHeight = 50;
        break;
    }

    // This converts dp to pixels with rounding: 320 at density 2.0 gives 640.5, which becomes 640,
    // and 468 at density 1.5 gives 702.5, which becomes 702.
    int width  = (int)((slotWidth  * den) + 0.5f);
    int height = (int)((slotHeight * den) + 0.5f);
    if(bannerOption.equals("fixed")) {
      // In "fixed" mode the pixel size comes from DisplayUtil.PixelFromDP instead of the rounding
      // above.
      width = DisplayUtil.PixelFromDP(baseActivity, slotWidth);
      height = DisplayUtil.PixelFromDP(baseActivity, slotHeight);
    }

    // ad view
    adView = new InMobiBanner(baseActivity, bannerPlacementId);
    // Auto refresh is turned off, and the banner stays GONE until onAdLoadSucceeded makes it
    // VISIBLE, so no empty slot appears.
    adView.setEnableAutoRefresh(false);
    adView.setVisibility(View.GONE);
    adView.setListener(this);

    // The banner is given the slot size in pixels and centred in adViewLayout.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    adViewLayout.addView(adView, layoutParams);

    adView.load();

    Logger.writeLog(Logger.LogLevel.Debug, "inmobi load banner");
    // true only means the request has started; the result arrives through onAdLoadSucceeded or
    // onAdLoadFailed.
    return true;
  }

  @Override
  public boolean loadInterstitialAd(Activity baseActivity, RelativeLayout adViewLayout) {
    if(appCode == null) {
      return false;
    }

    // The SDK is initialised with appCode, and the placement id comes from manifest meta-data.
    InMobiSdk.init(baseActivity, appCode);
    // Passing this as the listener lets onAdLoadSucceeded decide whether to show the interstitial
    // immediately or hold it for show().
    adInterstitial = new InMobiInterstitial(baseActivity, interstitialPlacementId, this);
    adInterstitial.load();
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi load interstitial");
    return true;
  }

  public boolean isSupportClickEvent() {
    return true;
  }

  @Override
  public View getView() { return adView; }

  @Override
  public boolean canLoadOnly(boolean isIntersitial) {
    // Only interstitials support load-only mode; a banner is always displayed as soon as it loads.
    return isIntersitial;
  }

  //inmobi banner
  public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
    // A success that arrives after closeAdapter finds adView null and fires no event.
    if(adView != null) {
      adView.setVisibility(View.VISIBLE);
      fireOnAdReceived();
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdLoadSucceeded");
    }
  }

  public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
    // The error code is the ordinal of the SDK's status enum, so its value depends on the order of
    // that enum's constants.
    int code = inMobiAdRequestStatus.getStatusCode().ordinal();
    fireOnAdReceiveAdFailed(code, inMobiAdRequestStatus.getMessage());
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdLoadFailed : " + inMobiAdRequestStatus.getMessage());
  }

  public void onAdDisplayed(InMobiBanner inMobiBanner) {
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdDisplayed");
  }

  public void onAdDismissed(InMobiBanner inMobiBanner) {
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdDismissed");
  }

  public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object,Object> map) {
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdInteraction");
  }

  public void onUserLeftApplication(InMobiBanner inMobiBanner) {
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onUserLeftApplication");
  }

  public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

  }

  //inmobi interstitial
  public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

  }

  public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
    // For interstitials, the display and dismissal callbacks are forwarded as shown and closed
    // events; the banner versions above only log.
    fireOnInterstitialAdShown();
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdDisplayed (interstitial)");
  }

  public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
    fireOnInterstitialAdClosed();
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdDismissed (interstitial)");
  }

  public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdInteraction (interstitial)");
  }

  public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
    // adInterstitial is null after closeAdapter, so a callback that arrives after close is ignored.
    if (adInterstitial != null && inMobiInterstitial.isReady())
    {
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdLoadSucceeded (interstitial)");
      // loadOnly is inherited from the base adapter. When it is false the ad is shown immediately;
      // when it is true, hasAd keeps the ad for show(). fireOnAdReceived runs in both cases.
      if (!loadOnly)
      {
        inMobiInterstitial.show();
        Logger.writeLog(Logger.LogLevel.Debug, "inmobi interstitial showAd");
      }
      else
        hasAd = true;

      fireOnAdReceived();
      Logger.writeLog(Logger.LogLevel.Debug, "inmobi fireOnAdReceived");
    }
  }

  public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
    int code = inMobiAdRequestStatus.getStatusCode().ordinal();
    fireOnAdReceiveAdFailed(code, inMobiAdRequestStatus.getMessage());
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onAdLoadFailed (interstitial) : " + inMobiAdRequestStatus.getMessage());
  }

  public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
    Logger.writeLog(Logger.LogLevel.Debug, "inmobi onUserLeftApplication (interstitial)");
  }

  @Override
  public boolean show() {
    // This returns false when no load-only ad is held. hasAd is cleared before show, so a second
    // call without a new load also returns false.
    if (hasAd && adInterstitial != null) {
      hasAd = false;
      adInterstitial.show();

      Logger.writeLog(Logger.LogLevel.Debug, "inmobi interstitial showAd");

      return true;
    }

    return false;
  }

  /**
   * Returns the largest of three units whose dp size times the density fits both screen
   * dimensions. The 300x250 unit is never chosen here.
   */
  public static Integer getOptimalSlotSize(Activity ctxt) {
    Display display = ((WindowManager)ctxt.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    double density = outMetrics.density;
    double screenWidth = outMetrics.widthPixels;
    double screenHeight = outMetrics.heightPixels;

    //topmost element is choosen with priority.
    int[][] mapArray = new int[][]{
            { INMOBI_AD_UNIT_728X90, 728, 90},
            { INMOBI_AD_UNIT_468X60, 468, 60},
            { INMOBI_AD_UNIT_320X50, 320, 50}
    };

    for(int i=0; i < mapArray.length; i++){
      // For example, at density 2.0 and 1080 pixels wide, 728 becomes 1456, which does not fit,
      // while 468 becomes 936, which does; with the height check 60 becomes 120, so 468x60 is
      // returned.
      if(((mapArray[i][1] * density) <= screenWidth) && ((mapArray[i][2] * density) <= screenHeight)) {
        return mapArray[i][0];
      }
    }

    // When no unit fits, 320x50 is still returned.
    return INMOBI_AD_UNIT_320X50;
  }
}
