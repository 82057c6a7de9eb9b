/*
 * Runs one ad slot: it picks ad-network adapters one at a time, loads them, and reports the slot's
 * outcome to subclasses and to a logging server. startLoad resets the per-slot state and registers
 * with ServerConfigLoader, then loadModule runs either at once or from onServerConfigReady.
 * loadModule asks AdMixerManager for the next adapter name, builds that adapter by reflection and
 * hands it to the subclass's loadAdapter. The adapter's callbacks, onAdReceived and
 * onAdReceiveAdFailed, then either finish the slot or move on to the next adapter. Every timer is
 * a typed message on one Handler, so stopLoad can cancel them all with removeMessages.
 */
package com.admixer;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of every adapter it loads and of the config loader, so all load
 * outcomes arrive through the callback methods below.
 */
abstract class BaseAdView extends RelativeLayout implements AdAdapter.AdAdapterListener, ServerConfigLoader.ServerConfigListener {

  /**
   * Set by setAdInfo; startLoad returns early, logging a warning, while this is null.
   */
  AdInfo adInfo;

  /**
   * True from a successful startLoad until stopLoad; each of the two returns early if the view is
   * already in the state it would set.
   */
  boolean isLoaded;
  /**
   * Tracked only for non-interstitial views; such a view starts loading only while attached,
   * unless isCloseAd is set.
   */
  boolean isAttached;
  /**
   * Set once by onServerConfigReady and never cleared in this class, so later starts go straight
   * to loadModule.
   */
  boolean configLoaded;
  /**
   * Set when selectAdapter runs out of names or the interstitial timer fires; cleared by
   * startLoad.
   */
  boolean isTriedAll;//모든 adapter에 대하여 시도했는가를 나타낸다
  boolean isReloadTimeout;//리로드타임이 만기되였는가를 나타낸다
  int retyCount;

  /**
   * Time the current adapter accepted its load; the difference to the callback time is reported as
   * the loading time.
   */
  long startLoadTime = 0;
  /**
   * True once success or failure has been reported for the current slot; the reload handler
   * reports a slot failure only while this is false.
   */
  boolean isResultFired = false;

  Activity baseActivity;

  AdAdapter loadingAdapter;
  AdAdapter currentAdapter;

  /**
   * Static, so the counters are shared by every view in the process; each log sends both values,
   * and each kind of log increments only its own counter.
   */
  static int imp_serial = 0;
  static int clk_serial = 0;

  /**
   * Start of the current slot; interstitial loads compare the time elapsed since then against the
   * interstitial timeout.
   */
  long slotLoadingTime = 0;

  /**
   * Saved by startLoad so that reload and rolling restarts reuse the same mode; in this mode
   * adapters that cannot load-only are skipped.
   */
  boolean loadOnly = false;
  boolean isInterstitial;
  boolean isCloseAd;
  boolean isPaused;
  /**
   * Once set, a late onAdReceived is ignored for the rest of the slot; startLoad clears it.
   */
  boolean isInterstitialFailed = false;
  /**
   * Extra config per adapter name, merged in loadModule only for keys the server config does not
   * already define.
   */
  HashMap<String, JSONObject> adapterOptions = new HashMap<>();
  /**
   * Rolling rounds used in this slot, compared with adInfo.maxRetryCountInSlot, where -1 means
   * unlimited.
   */
  int retryCountInSlot = 0;

  /**
   * Both intervals are in milliseconds: the per-adapter load timeout and the pause before another
   * round over the adapters.
   */
  static final long DEFAULT_LOADING_TIMEOUT_INTERVAL = 7000;
  static final long DEFAULT_ROLLING_INTERVAL = 7000;

  //region Handler(Message)
  static final int MSG_TYPE_LOAD_TIMEOUT = 1;
  static final int MSG_TYPE_RELOAD = 2;
  static final int MSG_TYPE_DELAYED_LOAD = 3;
  static final int MSG_TYPE_ROLLING = 4;
  static final int MSG_TYPE_DELAYED_STOP = 5;
  static final int MSG_TYPE_INTERSTITIAL_TIMEOUT = 6;

  /**
   * Created without an explicit Looper, so it runs on the thread that builds the view; each timer
   * is a message type that the matching stop method cancels.
   */
  Handler handler = new Handler() { //Reload Timer와 범용의 Timer를 이용하여 처리할수 있다.
    @Override
    public void handleMessage(Message msg) {
      processHandlerMessage(msg);
    }
  };
  //endregion

  public BaseAdView(Context context) {
    super(context);
  }

  public BaseAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A banner is started here, though startLoad still waits for attachment; an interstitial waits
   * for an explicit startLoad.
   */
  public void setAdInfo(AdInfo adInfo, Activity activity) {
    this.adInfo = adInfo;
    this.baseActivity = activity;

    ServerConfigLoader.getInstance().init(activity);

    if (!isInterstitial)
      startLoad(loadOnly);
  }

  public String getCurrentAdapterName() {
    return currentAdapter == null ? null : currentAdapter.getAdapterName();
  }

  public String getLoadingAdapterName() {
    return loadingAdapter == null ? null : loadingAdapter.getAdapterName();
  }

  /**
   * Options for one adapter name share a single JSONObject, so ("x","a","1") followed by
   * ("x","b","2") gives {"a":"1","b":"2"}, and a repeated option overwrites its earlier value.
   */
  public void setAdapterOption(String name, String option, String value) {
    JSONObject jsonOption;
    if (adapterOptions.containsKey(name))
      jsonOption = adapterOptions.get(name);
    else {
      jsonOption = new JSONObject();
      adapterOptions.put(name, jsonOption);
    }

    try {
      jsonOption.put(option, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void setAdapterOption(String name, String option, Boolean value) {
    JSONObject jsonOption;
    if (adapterOptions.containsKey(name))
      jsonOption = adapterOptions.get(name);
    else {
      jsonOption = new JSONObject();
      adapterOptions.put(name, jsonOption);
    }

    try {
      jsonOption.put(option, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores two entries: option maps to key, and key maps to value, so ("x","size","w",320) gives
   * {"size":"w","w":320}.
   */
  public void setAdapterOption(String name, String option, String key, int value) {
    JSONObject jsonOption;
    if (adapterOptions.containsKey(name))
      jsonOption = adapterOptions.get(name);
    else {
      jsonOption = new JSONObject();
      adapterOptions.put(name, jsonOption);
    }

    try {
      jsonOption.put(option, key);
      jsonOption.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void setAdapterOption(String name, String option, String key, String value) {
    JSONObject jsonOption;
    if (adapterOptions.containsKey(name))
      jsonOption = adapterOptions.get(name);
    else {
      jsonOption = new JSONObject();
      adapterOptions.put(name, jsonOption);
    }

    try {
      jsonOption.put(option, key);
      jsonOption.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Paired with onDetachedFromWindow: banners load only while attached, and interstitials ignore
   * both events.
   */
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (!isInterstitial) {
      isAttached = true;
      startLoad(loadOnly);
    }
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (!isInterstitial) {
      isAttached = false;
      stopLoad(true);
    }
  }

  /**
   * The flag makes repeated notifications, or a direct call from startLoad, start loadModule only
   * once.
   */
  public void onServerConfigReady() {
    if (!configLoaded) {
      configLoaded = true;
      loadModule();
    }
  }

  /**
   * A failure is reported only while no config has ever loaded; after that, the cached config
   * keeps being used.
   */
  public void onServerConfigFailed() {
    if (!configLoaded) {
      handleAdLoadFailed(-2147483643, "Failed to load server config.");
    }
  }

  // region Handler Message Process
  protected void processHandlerMessage(Message msg) {

    switch (msg.what) {
      case MSG_TYPE_LOAD_TIMEOUT:
        handleLoadTimeout();
        break;

      // Fires when the reload delay ends. If no result was reported and every adapter was already
      // tried, the slot failure and its no-fill log are sent first.
      case MSG_TYPE_RELOAD:

        if (!isResultFired) {//슬롯타임이 만기가 되였을때 
          isReloadTimeout = true;//리로드타임이 만기가 되였는가를 나타내는 체크를 발동
          if (isTriedAll) {
            Logger.writeLog(Logger.LogLevel.Debug, "Reload timeout(all tried)");
            handleAdLoadFailed(-2147483645, "All adapters failed");
            sendImpressionLog(true, false, null);
          } else
            Logger.writeLog(Logger.LogLevel.Debug, "Reload timeout(not all tried)");
        }

        // While the screen is locked or the device is offline, this checks again every 500 ms
        // instead of reloading. The reload calls stopLoad before startLoad because startLoad
        // returns early while isLoaded is set.
        KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode() || !NetUtil.isInternetConnected(getContext())) {
          startReloadTimer(500L);
        } else {
          Logger.writeLog(Logger.LogLevel.Debug, "Reloading..." + this.toString());
          ServerConfigLoader.getInstance().setAdViewReloading(true);
          stopLoad(false);
          startLoad(loadOnly);
          ServerConfigLoader.getInstance().setAdViewReloading(false);
        }

        break;

      case MSG_TYPE_ROLLING:
        loadModule();
        break;

      // Interstitial deadline reached: the slot start is moved back so that loadModule's
      // elapsed-time check treats the slot as expired.
      case MSG_TYPE_INTERSTITIAL_TIMEOUT:
        Logger.writeLog(Logger.LogLevel.Debug, "Interstitial Timer Timeout");
        long timeout = this.adInfo.getInterstitialTimeout();
        if (timeout <= 0)
          timeout = AdMixerManager.getInstance().getInterstitialTimeout();

        // 슬롯 시작시간을 타임아웃보다 앞으로 당겨 loadModule에서 만기로 처리되게 한다
        slotLoadingTime = System.currentTimeMillis() - (1L + timeout);

        // With isTriedAll also set, loadModule reports failure at its timeout check. For a 5000 ms
        // timeout the slot start becomes now minus 5001, so the elapsed time is 5001, which is
        // above 5000.
        isTriedAll = true;
        loadModule();
        break;
    }
  }

  /**
   * Ends the slot as failed. The interstitial timer is cancelled first so it cannot raise a second
   * failure later.
   */
  protected void handleAdLoadFailed(int resultCode, String errorMsg) {
    stopInterstitialTimer();

    if (isInterstitial)
      isInterstitialFailed = true;
    fireOnAdFailedToReceive(resultCode, errorMsg);
    isResultFired = true;
  }

  /**
   * Acts only when the adapter has not yet fired an event of its own; the timeout is then handled
   * as that adapter's failure, which moves on to the next adapter.
   */
  protected void handleLoadTimeout() {
    if (loadingAdapter != null && !loadingAdapter.checkEventFire()) {
      if (loadingAdapter != null) {
        if (isInterstitial)
          isInterstitialFailed = true;
        onAdReceiveAdFailed(loadingAdapter.getAdapterName(), -2147483647, "Load Timeout");
      }
    }
  }

  /**
   * Removing any pending timeout first keeps at most one load timeout queued.
   */
  protected void startLoadTimeoutTimer()//AdapterLoadTimeout을 의미
  {
    stopLoadTimeoutTimer();

    Message msg = handler.obtainMessage(MSG_TYPE_LOAD_TIMEOUT);
    handler.sendMessageDelayed(msg, DEFAULT_LOADING_TIMEOUT_INTERVAL);
  }

  protected void stopLoadTimeoutTimer()//AdapterLoadTimeout을 의미
  {
    handler.removeMessages(MSG_TYPE_LOAD_TIMEOUT);
  }

  void stopInterstitialTimer() {
    if (isInterstitial) {
      handler.removeMessages(MSG_TYPE_INTERSTITIAL_TIMEOUT);
      Logger.writeLog(Logger.LogLevel.Debug, "Interstitial Timer Stopped");
    }
  }

  // endregion

  // region Ad Load / Stop
  protected void closeAdapter(AdAdapter adapter, ViewGroup container) {
    if (adapter != null) {
      View adapterView = adapter.getView();
      if (adapterView != null) {
        adapterView.setVisibility(GONE);
        container.removeView(adapterView);
      }

      adapter.setAdAdapterListener(null);
      adapter.closeAdapter();
    }
  }

  ///공통 Property 초기화, ServerConfig 로드(Listener 등록), Interstitial Timer 등록
  protected void startLoad(boolean loadOnly) {
    // Saved before the early returns, so a later restart uses the mode requested here.
    this.loadOnly = loadOnly;

    // A non-interstitial view loads only while attached, unless it is a close ad.
    if (!isInterstitial &&
            !isAttached && !isCloseAd)
      return;

    if (isPaused) {
      Logger.writeLog(Logger.LogLevel.Info, "AdView Paused");
      return;
    }

    if (isLoaded)
      return;

    if (adInfo == null) {
      Logger.writeLog(Logger.LogLevel.Warn, "AdInfo not set");
      return;
    }

    isInterstitialFailed = false;//Interstitial인 경우 token초기화
    isLoaded = true;
    isTriedAll = false;
    isReloadTimeout = false;
    isResultFired = false;

    // Registered for each slot so that a config download started below can finish through
    // onServerConfigReady; stopLoad removes the registration.
    ServerConfigLoader.getInstance().addServerConfigListener(this);

    slotLoadingTime = System.currentTimeMillis();
    this.retryCountInSlot = 0;

    initAdControl();

    // The serial of the ad context is bumped once per slot start, and again for each rolling round
    // in loadModule.
    AdMixerManager manager = AdMixerManager.getInstance();
    Object adShape = manager.getAdContext(getAdShapeId());
    if (adShape != null)
      manager.increaseAdSerial(adShape);

    // If no download is needed, the cached config is treated as ready right away, which runs
    // loadModule at once.
    if (configLoaded) {
      loadModule();
    } else {
      ServerConfigLoader.getInstance().init(getContext());
      if (ServerConfigLoader.getInstance().needDownloadServerConfig()) {
        configLoaded = false;
        ServerConfigLoader.getInstance().startDownload(adInfo.axKey, true, adInfo.getThreadPriority());
      } else
        onServerConfigReady();
    }

    // The timeout from adInfo wins when it is positive; otherwise the manager's value is used, and
    // with a value of 0 or less no interstitial timer is set.
    long timeout = this.adInfo.getInterstitialTimeout();
    if (timeout <= 0)
      timeout = AdMixerManager.getInstance().getInterstitialTimeout();


    if (isInterstitial && timeout > 0) {
      Message msg = handler.obtainMessage(MSG_TYPE_INTERSTITIAL_TIMEOUT);
      handler.sendMessageDelayed(msg, timeout);
      Logger.writeLog(Logger.LogLevel.Debug, "Interstitial Timer Started : " + timeout);
    }

    Logger.writeLog(Logger.LogLevel.Info, "AdView Started");
  }

  //region init
  protected abstract void initAdControl();

  protected abstract void closeLastAdapter();

  protected abstract boolean loadAdapter(AdAdapter currentAdapter, Activity activity);
  //endregion

  protected void stopLoad(boolean isDelayedLoad) {
    if (!isLoaded)
      return;
    isLoaded = false;

    ServerConfigLoader.getInstance().removeServerConfigListener(this);

    stopLoadTimeoutTimer();
    stopReloadTimer();
    stopInterstitialTimer();

    handler.removeMessages(MSG_TYPE_ROLLING);

    Logger.writeLog(Logger.LogLevel.Info, "AdView Stopped");
  }
  // endregion

  // region Ad Load / Handle AdResultCode
  protected AdAdapter loadModule() {

    // An adapter that is still loading, and differs from the one on display, is closed before a
    // new one is chosen.
    if (loadingAdapter != currentAdapter)
      closeLastAdapter();

    AdMixerManager manager = AdMixerManager.getInstance();
    Object adShape = manager.getAdContext(getAdShapeId());


    if (adShape == null) {
      handleAdLoadFailed(-2147483645, "Has no available adapters.(No Dispatcher Info)");
      sendImpressionLog(true, false, null);
      return null;
    }

    // An expired interstitial slot fails here only once every adapter was tried; otherwise
    // selection goes on.
    if (isInterstitial) {
      long difftime = System.currentTimeMillis() - slotLoadingTime;
      long timeout = this.adInfo.getInterstitialTimeout();
      if (timeout <= 0)
        timeout = AdMixerManager.getInstance().getInterstitialTimeout();

      Logger.writeLog(Logger.LogLevel.Info, "Interstitial Time difftime : " + String.valueOf(difftime) + " & timeout : " + String.valueOf(timeout));

      if (difftime > timeout) {
        isReloadTimeout = true;
        Logger.writeLog(Logger.LogLevel.Debug, "Reload timeout");

        if (isTriedAll) {
          handleAdLoadFailed(-2147483645, "Has no available adapters.");
          sendImpressionLog(true, false, null);
          return null;
        }
      }
    }

    //while은 adapter를 쓸수 없어 closeLastAdapter를 호출할때 계속반복된다.
    while (true) {

      String adapterName = AdMixerManager.getInstance().selectAdapter(getContext(), adShape);
      if (adapterName == null) {
        isTriedAll = true;
        Logger.writeLog(Logger.LogLevel.Debug, "All adapters tried (2)");

        // Example: with maxRetryCountInSlot 2, the counter goes 0 to 1 to 2 across two rolling
        // rounds; the third time the names run out, 2 >= 2 and the interstitial fails.
        boolean interstialRetryAll =
                isInterstitial
                        && adInfo.maxRetryCountInSlot != -1
                        && retryCountInSlot >= adInfo.maxRetryCountInSlot;

        if (isReloadTimeout || interstialRetryAll) {//ReloadTimeout시 or RetryCount를 넘었을때 (*)
          handleAdLoadFailed(-2147483645, "Has no available adapters.");
          sendImpressionLog(true, false, null);
        } else {
          //rolling
          if (adInfo.maxRetryCountInSlot == -1
                  || retryCountInSlot < adInfo.maxRetryCountInSlot) {
            retryCountInSlot++;
            manager.increaseAdSerial(adShape);

            Message msg = handler.obtainMessage(MSG_TYPE_ROLLING);
            handler.sendMessageDelayed(msg, DEFAULT_ROLLING_INTERVAL);
          }
        }

        return null;
      }

      Logger.writeLog(Logger.LogLevel.Debug, "Selected Adapter : " + adapterName);

      JSONObject adConfigInfo = AdMixerManager.getInstance().getAdConfig(adShape, adapterName);

      String adapterClass = manager.getAdapterClassName(adapterName);
      try {
        // The adapter class must have a public no-argument constructor, or the catch below records
        // a load failure and the loop moves on.
        Class<?> clazz = Class.forName(adapterClass);
        Constructor<?> constructor = clazz.getConstructor();

        loadingAdapter = (AdAdapter) constructor.newInstance();

        // Client options fill in only missing keys; each value is read back with getString.
        JSONObject newOption = adapterOptions.get(adapterName);
        if (newOption != null) {
          Iterator<String> keys = newOption.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            String value = newOption.getString(key);

            if (!adConfigInfo.has(key))
              adConfigInfo.put(key, value);
          }
        }

        loadingAdapter.initAdapter(getContext(), adConfigInfo, adInfo);
        loadingAdapter.setLoadOnly(loadOnly);

        // canLoadOnly를 지원하지 않은 경우 continue 처리
        if (loadOnly && !loadingAdapter.canLoadOnly(isInterstitial)) {
          closeLastAdapter();
          continue;
        }

        if (isCloseAd && !loadingAdapter.canCloseAd(isCloseAd)) {
          closeLastAdapter();
          continue;
        }

        if (isInterstitial && adInfo.interstitialAdType.equals(AdInfo.InterstitialAdType.Popup) && !loadingAdapter.canPopupAd(isInterstitial)) {
          Logger.writeLog(Logger.LogLevel.Debug, "Can't use Popup Interstitial : " + loadingAdapter);
          closeLastAdapter();
          continue;
        }


        loadingAdapter.setAdAdapterListener(this);

        // The subclass may also refuse; returning false moves on to the next adapter.
        if (!loadAdapter(loadingAdapter, baseActivity)) {
          closeLastAdapter();
          continue;
        }

        startLoadTime = System.currentTimeMillis();

        return loadingAdapter;
      } catch (Throwable t) {
        t.printStackTrace();

        // The failure is recorded against this adapter name through updateLoadResult before the
        // loop asks for the next name.
        manager.updateLoadResult(getContext(), -2147483646, "Adapter Load Fail!!", 0, adShape, adapterName);
      }
    }
  }
// endregion

  // region Reload Timer
  protected void startReloadTimer(long delay) {
    stopReloadTimer();

    Logger.writeLog(Logger.LogLevel.Debug, "Reload Timer Delay : " + delay);

    if (delay == 0)
      return;//INFINITY

    Message msg = handler.obtainMessage(MSG_TYPE_RELOAD);
    handler.sendMessageDelayed(msg, delay);
  }

  protected void stopReloadTimer() {
    handler.removeMessages(MSG_TYPE_RELOAD);
  }
  // endregion

  // region AdAdapter Listener
  public void onAdReceived(String adapterName) {
    // Ignored when nothing is loading or the interstitial already failed. The loading time is the
    // callback time minus startLoadTime, so a start at 1000 and a callback at 1800 give 800 ms.
    if (loadingAdapter != null && !isInterstitialFailed) {
      try {
        stopLoadTimeoutTimer();
        stopInterstitialTimer();

        Logger.writeLog(Logger.LogLevel.Debug, "AdReceived : " + adapterName);

        long currentTime = System.currentTimeMillis();
        int loadingTime = (int) (currentTime - startLoadTime);

        AdMixerManager manager = AdMixerManager.getInstance();
        Object adShape = manager.getAdContext(getAdShapeId());

        AdMixerManager.getInstance().updateLoadResult(this.getContext(), 0, null, loadingTime, adShape, loadingAdapter.getAdapterName());

        // Clearing loadingAdapter turns later timeout and failure callbacks for this load into
        // no-ops.
        currentAdapter = loadingAdapter;
        loadingAdapter = null;
        isResultFired = true;

        // An adapter-level log and a slot-level log are both sent as filled. Close ads and
        // load-only interstitials send neither.
        if (!isCloseAd) {
          if (!isInterstitial || !loadOnly) {
            sendImpressionLog(false, true, currentAdapter);
            sendImpressionLog(true, true, currentAdapter);
          }
        }

        fireOnAdReceived(adapterName);
      } catch (Throwable t) {
      }
    }
  }

  // endregion

  public void onAdReceiveAdFailed(String adapterName, int errCode, String errMsg) {
    // Reports to the subclass, or moves on to the next adapter, only while an adapter is still
    // loading; otherwise the callback is just logged.
    if (loadingAdapter == null) {
      Logger.writeLog(Logger.LogLevel.Debug, "No Loading Adapter : " + adapterName);
    } else {
      try {
        stopLoadTimeoutTimer();

        if (!isCloseAd)
          sendImpressionLog(false, false, loadingAdapter);

        long currentTime = System.currentTimeMillis();
        int loadingTime = (int) (currentTime - startLoadTime);

        String lastErrorMsg = adapterName + "(" + errMsg + ")";
        Logger.writeLog(Logger.LogLevel.Debug, "FailedToReceiveAd : " + lastErrorMsg);

        // A close ad takes no other adapter: the failing adapter becomes current and the failure
        // goes straight to the subclass.
        if (isCloseAd) {
          currentAdapter = loadingAdapter;
          loadingAdapter = null;
          fireOnAdFailedToReceive(errCode, errMsg);
        }

        AdMixerManager manager = AdMixerManager.getInstance();
        Object adShape = manager.getAdContext(getAdShapeId());

        AdMixerManager.getInstance().setLastErrorMsg(lastErrorMsg);

        // The load timeout code is recorded as it is; every other code is recorded under one
        // shared failure code.
        if (errCode == -2147483647)
          AdMixerManager.getInstance().updateLoadResult(this.getContext(), -2147483647, errMsg, loadingTime, adShape, adapterName);
        else
          AdMixerManager.getInstance().updateLoadResult(this.getContext(), -2147483646, errMsg, loadingTime, adShape, adapterName);

      } catch (Throwable t) {

      }
      // Runs outside the try, so the next adapter is tried even when the bookkeeping above throws.
      if (!isCloseAd)
        loadModule();
    }
  }

  public void onInterstitialAdClosed(String adapterName) {
    Logger.writeLog(Logger.LogLevel.Debug, "InterstitialAdClosed : " + adapterName);
  }

  /**
   * Only the interstitial click sends a click log here; onLeftClicked and onRightClicked only
   * write to the log.
   */
  public void onInterstitialAdClick(String adapterName) {
    Logger.writeLog(Logger.LogLevel.Debug, "InterstitialAdClick : " + adapterName);
    sendClickLog();
  }

  public void onInterstitialAdShown(String adapterName) {
    Logger.writeLog(Logger.LogLevel.Debug, "onInterstitialAdShown : " + adapterName);
  }

  public void onShowedCloseAd(String adapterName, boolean closeButton) {
    Logger.writeLog(Logger.LogLevel.Debug, "onShowedCloseAd : " + adapterName);
  }

  public void onLeaveCloseAd(String adapterName) {
    Logger.writeLog(Logger.LogLevel.Debug, "onLeaveCloseAd : " + adapterName);
  }

  public void onLeftClicked(String adapterName) {
    Logger.writeLog(Logger.LogLevel.Debug, "onLeftClicked : " + adapterName);
  }

  public void onRightClicked(String adapterName) {
    Logger.writeLog(Logger.LogLevel.Debug, "onRightClicked : " + adapterName);
  }

  // region Abstract Methods
  protected abstract void fireOnAdReceived(String adapterName);

  protected abstract void fireOnAdFailedToReceive(int code, String message);

  protected abstract void fireOnAdClicked(String adapterName);

  /**
   * Defaults for subclasses to override; the shape ID selects the ad context from AdMixerManager,
   * and the shape is sent as ad_shape.
   */
  protected String getAdShape() {
    return "";
  }

  protected String getAdShapeId() {
    return "0";
  }
  // endregion

  // region Impression/Click Log
  void sendImpressionLog(boolean isSlot, boolean fill, AdAdapter adapter) {
    try {
      StringBuilder sb = new StringBuilder(Common.SERVER_LOG_URL);
      sb.append("?ax_key=" + adInfo.axKey);
      sb.append("&response_type=json");
      sb.append("&device_model=" + Common.getDeviceModel());
      sb.append("&sdk_version=1.3.11");
      sb.append("&os_version=" + Common.getOSVersion());
      sb.append("&platform=" + Common.PLATFORM);
      sb.append("&network=" + Common.getNetworkType(getContext()));
      sb.append("&ns=impress");
      sb.append("&ad_shape=" + getAdShape());

      String adNetwork = null;
      if (adapter != null) {
        adNetwork = adapter.getAdapterName();
        sb.append("&ad_network=" + adNetwork);
      }

      String adId = Common.getAndroidAdId(getContext());
      if (adId != null)
        sb.append("&udid=" + adId);

      if (isSlot)
        sb.append("&result=" + (fill ? "SLOT_FILL" : "SLOT_NOFILL"));
      else
        sb.append("&result=" + (fill ? "OK" : "NO"));

      sb.append("&imp_serial=" + (++imp_serial));
      sb.append("&clk_serial=" + clk_serial);
      sb.append("&lang=" + Locale.getDefault().getLanguage());

      // Only the adapter with this network name adds the two extra fields from its ad data; an
      // error while reading them leaves the log without those fields.
      if ("admixerrtb".equals(adNetwork) && adapter != null) {
        try {
          JSONObject adData = adapter.getAdData();
          if (adData != null) {
            if (adData.has("ssp_adnet"))
              sb.append("&rtb_adnetwork=" + adData.getString("ssp_adnet"));
            if (adData.has("imp_id"))
              sb.append("&iserial=" + adData.getString("imp_id"));
          }
        } catch (Throwable t) {

        }
      }

      // The finished URL is handed to JSONCommand with the ad's thread priority; any error while
      // building or sending is only printed.
      JSONCommand cmd = new JSONCommand(getContext(), sb.toString());
      cmd.setThreadPriority(adInfo.getThreadPriority());
      cmd.execute();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * result is OK only when an adapter is on display. Only clk_serial is incremented here; the
   * impression serial is sent as it is.
   */
  void sendClickLog() {
    try {
      StringBuilder sb = new StringBuilder(Common.SERVER_LOG_URL);
      sb.append("?ax_key=" + adInfo.axKey);
      sb.append("&response_type=json");
      sb.append("&device_model=" + Common.getDeviceModel());
      sb.append("&sdk_version=1.3.11");
      sb.append("&os_version=" + Common.getOSVersion());
      sb.append("&platform=" + Common.PLATFORM);
      sb.append("&network=" + Common.getNetworkType(getContext()));
      sb.append("&ns=click");
      sb.append("&ad_shape=" + getAdShape());

      if (currentAdapter != null) {
        sb.append("&ad_network=" + currentAdapter.getAdapterName());
        sb.append("&result=OK");
      } else
        sb.append("&result=NO");

      sb.append("&imp_serial=" + imp_serial);
      sb.append("&clk_serial=" + (++clk_serial));
      sb.append("&lang=" + Locale.getDefault().getLanguage());

      String adId = Common.getAndroidAdId(getContext());
      if (adId != null)
        sb.append("&udid=" + adId);

      if (currentAdapter != null && "admixerrtb".equals(currentAdapter.getAdapterName())) {
        try {
          JSONObject adData = currentAdapter.getAdData();
          if (adData != null) {
            if (adData.has("ssp_adnet")) {
              String adnetwork = adData.getString("ssp_adnet");
              // When ssp_adnet contains this substring, no click log is sent, although clk_serial
              // was already incremented above.
              if (adnetwork.contains("Nasmedia"))
                return;

              sb.append("&rtb_adnetwork=" + adnetwork);
            }
            if (adData.has("imp_id"))
              sb.append("&iserial=" + adData.getString("imp_id"));
          }
        } catch (Throwable t) {

        }
      }

      JSONCommand cmd = new JSONCommand(getContext(), sb.toString());
      cmd.setThreadPriority(adInfo.getThreadPriority());
      cmd.execute();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
  // endregion
}
