/*
 * Produces a dynamically loaded core module wrapped in an AdMixerProxy. It compares the locally
 * recorded module version with the server's and downloads admixer.apk into the app files directory
 * when the file is missing or older. The file is then loaded through DexClassLoader on a
 * ThreadCommand, and its methods are resolved by reflection. The proxy is cached in a static field
 * shared by all instances, so later runs only reapply SDK settings. A static isLoading flag lets a
 * single instance load at a time; others poll through DelayedCommand. Child commands report back
 * through onCommandCompleted, dispatched by tag, and completion paths end in Fire.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.admixer.Logger.LogLevel;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

import org.json.JSONObject;

class LoadCoreModuleCommand extends BaseCommand implements Command.OnCommandCompletedListener {
	/**
	 * Tags that tell child commands apart in onCommandCompleted.
	 */
	final int CID_DELAYED_FINISH = 1;
	final int CID_DELAYED_EXECUTE = 2;
	final int CID_LOAD_MODULE = 3;
	final int CID_DOWNLOAD_MODULE = 4;
	
	/**
	 * Shared by all instances; cleared by Fire, or by cancel on the instance that set it.
	 */
	static boolean isLoading = false;
	/**
	 * Cached only after a load passes the minimum-version check; getResult returns null until
	 * then.
	 */
	static AdMixerProxy admixerProxy = null;
	/**
	 * Marks the instance that set isLoading, so cancelling a waiting instance never releases
	 * another instance's lock.
	 */
	boolean ownsLoading = false;
	String serverVersion;
	String limitVersion;
	String moduleUrl;
	DelayedCommand delayedCommand;
	HttpCommand downloadCommand;
	LoadCoreCommand loadCommand;
	Context context;
	
	public LoadCoreModuleCommand(Context c) {
		context = c;
	}
	
	/**
	 * Values given here replace the server config lookup in execute, which runs only when
	 * serverVersion is null.
	 */
	public void setModuleInfo(String moduleVersion, String minVerion, String moduleUrl) {
		this.serverVersion = moduleVersion;
		this.limitVersion = minVerion;
		this.moduleUrl = moduleUrl;
	}
	
	public AdMixerProxy getResult() {
		return admixerProxy;
	}
	
	void applySDKSettings(AdMixerProxy proxy) {
		// Null when the module lacks setAdObject, since that lookup's failure is swallowed; no
		// settings are pushed then.
		if (proxy.setAdObjectMethod != null) {
			try {
				//AndroidAdId : 3
				proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "3", Common.getAndroidAdId(context));
				//Adid Limit : 5
				proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "5", Common.getAdIdLimited());
				//SDK Version : 6
				proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "6", "1.3.11");
				//Debug : 7 true/false
				proxy.setAdObjectMethod.invoke(proxy.adViewFactory, "7", true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void execute() {
		// Another load is in progress, so this one retries after a short DelayedCommand instead of
		// loading twice.
		if (isLoading) {
			delayedExecute();
			return;
		}
		
		isLoading = true;
		ownsLoading = true;
		boolean isNeedDownload = true;
		
		try {
			if (serverVersion == null) {
				// A missing config key throws into the catch below, which finishes with error -2.
				serverVersion = ServerConfigLoader.getInstance().configData.getString("module_version");
				limitVersion = ServerConfigLoader.getInstance().configData.getString("min_version");
				moduleUrl = ServerConfigLoader.getInstance().configData.getString("module_url");
			}
			
			String localVersion = getLocalPrefVersion();
			
			Logger.writeLog(LogLevel.Verbose, "admixerProxy : " + admixerProxy);
			
			if (admixerProxy == null) {
				// Versions are compared as floats: a local "1.2" against a server "1.3" forces a
				// download even if the file exists.
				float fLocal = Float.parseFloat(localVersion);
				float fServer = Float.parseFloat(serverVersion);
				
				Logger.writeLog(LogLevel.Verbose, "Local : " + fLocal + ", Server : " + fServer);
				
				String targetPath = context.getFilesDir().getAbsolutePath()
						+ "/admixer";
				File file =  new File(targetPath + "/" + "admixer.apk");
				isNeedDownload = !file.exists();
				
				Logger.writeLog(LogLevel.Verbose, "Is exist module : " + String.valueOf(!isNeedDownload));
				
				if (!isNeedDownload) {
					if (fLocal < fServer) {
						isNeedDownload = true;
					}
				}
				
				if (isNeedDownload)
					downloadAdmixer();
				else
					loadAdMixer();
			} else {
				// The module is already loaded, so nothing is downloaded; Fire still arrives
				// through a DelayedCommand rather than synchronously.
				applySDKSettings(admixerProxy);
				delayedFinish();				
			}
			
		} catch (Throwable t) {
			t.printStackTrace();
			errorCode = -2;
			delayedFinish();
		}
	}
	
	@Override
	public void cancel() {
		// Whichever child is pending is cancelled and dropped.
		if (delayedCommand != null) {
			delayedCommand.cancel();
			delayedCommand = null;
		}
		
		if (downloadCommand != null) {
			downloadCommand.cancel();
			downloadCommand = null;
		}
		
		if (loadCommand != null) {
			loadCommand.cancel();
			loadCommand = null;
		}
		
		// 로딩중 인데 취소 된 경우 다시 로딩을 시도할 수 있도록 플래그 해제
		if (ownsLoading) {
			isLoading = false;
			ownsLoading = false;
		}
	}
	
	void delayedFinish() {
		delayedCommand = new DelayedCommand(10);
		delayedCommand.setTag(CID_DELAYED_FINISH);
		delayedCommand.setOnCommandResult(this);
		delayedCommand.execute();
	}
	
	void delayedExecute() {
		delayedCommand = new DelayedCommand(10);
		delayedCommand.setTag(CID_DELAYED_EXECUTE);
		delayedCommand.setOnCommandResult(this);
		delayedCommand.execute();
	}
	
	void downloadAdmixer() {
		String targetPath = context.getFilesDir().getAbsolutePath()
				+ "/admixer";
		String name =  targetPath + "/" + "admixer.apk";
		
		Logger.writeLog(LogLevel.Verbose, "Start Download HouseAd Module");
		
		downloadCommand = new HttpCommand();
		downloadCommand.setUrl(moduleUrl);
		downloadCommand.setOnCommandResult(this);
		// Downloads straight to the path that LoadCoreCommand loads from.
		downloadCommand.setFilename(name);
		downloadCommand.setTag(CID_DOWNLOAD_MODULE);
		downloadCommand.execute();
	}
	
	void loadAdMixer() {
		loadCommand = new LoadCoreCommand();
		loadCommand.setOnCommandResult(this);
		loadCommand.setTag(CID_LOAD_MODULE);
		loadCommand.execute();
	}
	
	String getLocalPrefVersion() {
		// Defaults to "0" when nothing has been saved, so an existing file with no recorded
		// version counts as older than any positive server version.
		String version = PrefUtil.getPref(context, "HouseAd").getString("local_version", "0");
		return version;
	}

	@Override
	public void onCommandCompleted(Command command) {
		int id = command.getTag();
		// Cleared for every tag, since at most one child runs at a time.
		delayedCommand = null;
		
		switch (id) {
		case CID_DELAYED_FINISH: {
			Fire();
		}
		break;
		
		case CID_DELAYED_EXECUTE: {
			execute();
		}
		break;
		
		case CID_LOAD_MODULE: {
			handleLoadModule();
		}
		break;
		
		case CID_DOWNLOAD_MODULE: {
			handleDownloadModule();
		}
		break;
		}
	}
	
	void saveLocalPrefVersion(String version) {
		SharedPreferences pref = PrefUtil.getPref(context, "HouseAd");
		
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("local_version", version);
		
		editor.commit();
	}
	
	String getLocalVersion(AdMixerProxy proxy) {
		String version = "0";
		try {
			version = (String)proxy.getVersionMethod.invoke(proxy.adViewFactory);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return version;
	}
	
	void handleLoadModule() {
		errorCode = loadCommand.getErrorCode();
		if (errorCode == 0)	{
			String v = getLocalVersion(loadCommand.proxy);
			
			// Saved before the minimum check, so the recorded version matches the file on disk
			// even when it is rejected.
			saveLocalPrefVersion(v);
			
			if (v != null) {
				float local = Float.parseFloat(v);
				float limit = Float.parseFloat(limitVersion);
				// For example, a module reporting "1.0" with min_version "1.2" gives -3 and the
				// proxy is not cached; a failed getVersion returns "0" and fails the same way.
				if (local < limit) {
					Logger.writeLog(LogLevel.Warn, "Core module version is too low : " + v);
					errorCode = -3;
				}
			}
			
			if (errorCode == 0) {
				admixerProxy = loadCommand.proxy;
				Logger.writeLog(LogLevel.Debug, "");
			}
		}
		loadCommand = null;
		Fire();
	}
	
	void handleDownloadModule() {
		errorCode = downloadCommand.getErrorCode();
		
		downloadCommand = null;
		
		// A failed download finishes with the HTTP command's error code; a successful one goes on
		// to loading.
		if(errorCode != 0) {
			Fire();
		}
		else
			loadAdMixer();
	}
	
	@Override
	public void Fire() {
		// Cleared before super.Fire, so anything started from its handling does not see a load
		// still in progress.
		isLoading = false;
		
		super.Fire();
	}
	
	// Loads the downloaded core module and resolves its entry points by reflection
	class LoadCoreCommand extends ThreadCommand {
		/**
		 * Filled on the worker thread and read by handleLoadModule once the command completes.
		 */
		public AdMixerProxy proxy;
		
		@Override
		public void handleCommand() {
		
			proxy = new AdMixerProxy();

			String targetPath = context.getFilesDir().getAbsolutePath()
					+ "/admixer";
			String name = targetPath + "/" + "admixer.apk";

			// A writable file is refused by the class loader from API 34 on.
			new File(name).setReadOnly();
			// Optimized output goes to the same admixer directory, and the parent is this SDK's
			// class loader.
			proxy.classLoader = new DexClassLoader(name,
							targetPath, null, getClass().getClassLoader());

			try {
				// Failures in the required lookups go to the outer catch; adViewFactory alone
				// decides success below.
				Class<?> classI = proxy.classLoader.loadClass("com.admixer.core.AdViewFactory");
				
				Constructor<?> cons = classI.getConstructor();
				proxy.adViewFactory = cons.newInstance();
				
				proxy.getVersionMethod = classI.getMethod("getVersion");
				proxy.isSupportInterstitialAdMethod = classI.getMethod("isSupportInterstitialAd");
				proxy.createAdViewMethod = classI.getMethod("createAdView", Context.class);
				proxy.createInterstitialAdViewMethod = classI.getMethod("createInterstitialAdView", Context.class);
				
				try {
					// Optional entry points: the first missing one leaves it and every later one
					// in this block null.
					proxy.setAdObjectMethod = classI.getMethod("setAdObject", String.class, Object.class);
					proxy.createAdpackViewMethod = classI.getMethod("createAdpackView", Context.class);
					proxy.createAdpackInterstitialMethod = classI.getMethod("createAdpackInterstitial");
				} catch (Throwable e) {

				}
				
				try {
					classI = proxy.classLoader.loadClass("com.admixer.core.BaseAdView");
					proxy.displayAdMethod = classI.getMethod("displayAd");
					proxy.stopHouseAdViewMethod = classI.getMethod("stop");
				} catch (Throwable e) {

				}

				classI = proxy.classLoader.loadClass("com.admixer.core.UserDialog");
				
				if (classI != null) {
					proxy.startUserDialogMethod = classI.getMethod("startUserDialog", Activity.class, String.class, Object.class);
					proxy.stopUserDialogMethod = classI.getMethod("stopUserDialog");
					
					proxy.checkIssuePageMethod = classI.getMethod("checkIssuePage", Activity.class, String.class);
					proxy.pushServerConfigDataMethod = classI.getMethod("pushServerConfigData", JSONObject.class);
				}
				
				// Settings go to the new proxy before handleLoadModule decides whether to cache
				// it.
				applySDKSettings(proxy);
			} catch (Throwable t) {
				Logger.writeLog(LogLevel.Debug, "Has no dynamic module");
			}

			if (proxy.adViewFactory == null)
				errorCode = -1;
		}
	}
}
