/*
 * Process-wide singleton that, on the first getInstance call, checks the host app's permissions
 * and manifest entries, loads optional URLs and a log level from a separate settings package,
 * reads device and package details, settles the ad identifier, and loads two script assets. The
 * identifier step takes the oldest of three copies: the preference copy, the external-storage
 * database copy and a freshly created one. It then rewrites and broadcasts any copy whose
 * timestamp differs. The agreement state is read from the same database and guarded by its own
 * lock. Location updates are reference-counted through registerLocation and unregisterLocation,
 * and the latest fix is kept behind a separate lock.
 */
package com.skplanet.tad.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.skplanet.tad.content.ContentRange;
import com.skplanet.tad.content.ContentWindow;
import com.skplanet.tad.protocol.AdResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class AdSdkContext {
	/**
	 * Created lazily by the synchronized getInstance; the context passed on the first call is the
	 * one kept, and later arguments are ignored.
	 */
	private static AdSdkContext instance = null;

	public ActivityState activityState = new ActivityState();
	public ReceiverState receiverState = new ReceiverState();
	private Context context;
	public String adRequestUrl;
	public String adEventUrl;
	public String adPolicyUrl;
	public String networkOperator = null;
	public String packageName = null;
	public String versionName = null;
	public String said = null;
	public String locale = null;
	public Location location = null;

	// 약관 동의
	private int agreementState = -1;
	/**
	 * Guards agreementState; getAgreementState, setAgreementState, saveAgreement and
	 * hasAgreementFlag all synchronize on it, so each sees the value last written by readPhoneInfo
	 * or a caller.
	 */
	private Object agreementLock = new Object();

	/**
	 * Counts successful registerLocation calls not yet released; updates are requested when it
	 * goes from zero to one and removed when it returns to zero, always under locationLock.
	 */
	private int locationRefCount = 0;
	private Object locationLock = new Object();
	/**
	 * Because this lock is separate from locationLock, setLocation called from the listener
	 * callback never waits on a thread inside registerLocation or unregisterLocation.
	 */
	private Object locationDataLock = new Object();
	private String mraidScript = null;
	private String tadScript = null;
	private String extraData = null;

	public int getAgreementState() {
		synchronized (agreementLock) {
			return agreementState;
		}
	}

	public void setAgreementState(int state) {
		synchronized (agreementLock) {
			Logger.info("setAgreementState(), before(" + agreementState + ")"
					+ ", after(" + state + ")");
			agreementState = state;
		}
	}

	/**
	 * Persists the current state, stamped with the current wall-clock time; TadStorage writes it
	 * only when it finds the external-storage write permission and a mounted volume.
	 */
	public void saveAgreement() {
		synchronized (agreementLock) {
			ContentRange agreement = new ContentRange();
			agreement.rank = agreementState;
			agreement.expiresAt = System.currentTimeMillis();

			TadStorage.writeAgreement(context, agreement);
		}
	}

	/**
	 * Bit test. With state 6 and target 4, 6 & 4 = 4 > 0 gives true; with target 1, 6 & 1 = 0
	 * gives false. A target of several bits is true if any one of them is set.
	 */
	public boolean hasAgreementFlag(int targetState) {
		synchronized (agreementLock) {
			return (agreementState & targetState) > 0;
		}
	}

	/**
	 * Needs both bit 0x4 of the agreement state and the coarse-location permission recorded by
	 * checkPermissions at construction.
	 */
	public boolean canUseLocation() {
		return hasAgreementFlag(0x00000004)
				&& permissionState.coarseLocationGranted;
	}

	public PermissionState permissionState = new PermissionState();

	/**
	 * Flags start true and only checkPermissions clears them, so they reflect the single check
	 * made when the singleton was built.
	 */
	public static class PermissionState {
		public boolean internetGranted = true;
		public boolean coarseLocationGranted = true;
		public boolean networkStateGranted = true;
	}

	public static class ActivityState {
		public boolean declared = false;
	}

	public static class ReceiverState {
		public boolean declared = false;
	}

	/**
	 * loadSettingsFromPackage runs before readPhoneInfo, so a log level read from the settings
	 * package already applies to readPhoneInfo's logging.
	 */
	private AdSdkContext(Context context) {
		this.context = context;
		checkPermissions();
		checkManifestComponents();
		loadSettingsFromPackage();
		readPhoneInfo();
		loadScripts();
	}

	/**
	 * Sets a declared flag only when the manifest lists the exact fully qualified class name; if
	 * the package lookup fails, both flags stay false.
	 */
	private void checkManifestComponents() {
		PackageInfo packageInfo;

		try {
			// Activities
			packageInfo = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			ActivityInfo[] ais = packageInfo.activities;
			for (ActivityInfo ai : ais) {
				if (ai.name.equals("com.skplanet.tad.AdActivity")) {
					activityState.declared = true;
				}
			}

			// Receivers
			packageInfo = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			// receivers is null when the manifest declares none, hence the null check before the
			// loop.
			ais = packageInfo.receivers;
			if (ais != null) {
				for (ActivityInfo ai : ais) {
					if (ai.name.equals("com.skplanet.tad.SyrupAdReceiver")) {
						receiverState.declared = true;
					}
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each permission is checked independently; a missing one only logs and clears its flag, and
	 * construction continues.
	 */
	private void checkPermissions() {
		if (context
				.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
			Logger.warn("android.permission.INTERNET permission must be added in AndroidManifest.xml");
			permissionState.internetGranted = false;
		}

		{
			if (context
					.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
				Logger.info("android.permission.ACCESS_COARSE_LOCATION permission is NOT defined in AndroidManifest.xml");
				permissionState.coarseLocationGranted = false;

			}
		}

		{
			if (context
					.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
				Logger.info("android.permission.ACCESS_NETWORK_STATE permission is NOT defined in AndroidManifest.xml");
				permissionState.networkStateGranted = false;
			}
		}
	}

	private LocationManager locationManager;

	/**
	 * A negative agreement state returns at once, leaving the stored fix and the counter
	 * untouched; when canUseLocation is false the last fix is dropped instead. Only the call that
	 * finds the count at zero asks the network provider for updates, with zero minimum time and
	 * distance; later calls just increment the count.
	 */
	public void registerLocation() {
		synchronized (locationLock) {
			if (getAgreementState() < 0) {
				Logger.info("TermsState is " + getAgreementState()
						+ ", so do not get the private data");
				return;
			}

			if (canUseLocation()) {
				Logger.info("AdSdkContext.registerLocation,  mLocationRefCount : "
						+ locationRefCount);

				if (locationRefCount == 0) {
					locationManager = (LocationManager) this.context
							.getSystemService(Context.LOCATION_SERVICE);

					try {
						locationManager
								.requestLocationUpdates(
										LocationManager.NETWORK_PROVIDER, 0, 0,
										this.locationListener);
					} catch (Throwable t) {
						Logger.error("AdSdkContext.registerLocation, requestLocationUpdates error, "
								+ t);
						// Returning here skips the increment, so the count stays zero, the next
						// call retries the request, and a matching unregisterLocation does
						// nothing.
						return;
					}
				}
				locationRefCount++;
			} else {
				this.location = null;
				return;
			}
		}
	}

	/**
	 * Extra calls are ignored because the count never drops below zero; the listener is removed
	 * only when the last registration is released.
	 */
	public void unregisterLocation() {
		synchronized (locationLock) {
			Logger.info("AdSdkContext.unRegisterLocation,  mLocationRefCount : "
					+ locationRefCount);

			if (locationRefCount > 0) {
				locationRefCount--;
				if (locationRefCount == 0) {
					try {
						locationManager.removeUpdates(this.locationListener);
					} catch (Throwable t) {
						Logger.error("AdSdkContext.registerLocation, requestLocationUpdates error, "
								+ t);
					}
				}
			}
		}
	}

	/**
	 * Only onLocationChanged has an effect: it stores each new fix through setLocation, where
	 * getLocation readers pick it up.
	 */
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Logger.info("AdSdkContext.onLocationChanged:" + location.getLatitude());

			setLocation(location);
		}

		public void onProviderDisabled(String provider) {
			Logger.info("AdSdkContext.onProviderDisabled:" + provider);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * networkOperator stays null when no telephony service is returned; versionName falls back to
	 * an empty string if the package lookup fails.
	 */
	private void readPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			this.networkOperator = tm.getNetworkOperator();
		}

		this.packageName = context.getPackageName();
		try {
			this.versionName = context.getPackageManager().getPackageInfo(
					this.packageName, 0).versionName;
		} catch (NameNotFoundException e) {
			this.versionName = "";
		}
		Logger.info("SdkContext.readPhoneInfomation, package name : "
				+ this.packageName + ", version : " + this.versionName);
		{
			Locale locale = context.getResources().getConfiguration().locale;
			this.locale = locale.toString();
		}

		/* SyrupAD ID : said */
		ContentWindow said_ls = SaidSync.readSaidLocally(this.context);
		ContentWindow said_sd = SaidSync.readSaidFromStorage(this.context);

		ContentWindow said_nw = SaidSync.createSaid();
		Logger.logValue("[SYNC] SAID ls : ", said_ls);
		Logger.logValue("[SYNC] SAID es : ", said_sd);
		Logger.logValue("[SYNC] SAID nw : ", said_nw);

		ArrayList<ContentWindow> list = new ArrayList<ContentWindow>();
		list.add(said_ls);
		list.add(said_sd);
		list.add(said_nw);
		// Example: with local 1000, storage 500 and new 2000, the storage copy (500) wins; the
		// local copy differs, so it is rewritten and broadcast, and the storage copy is left
		// alone.
		ContentWindow said_oldest = SaidSync.oldestSaid(list);
		Logger.logValue("[SYNC] SAID oldest : ", said_oldest);

		this.said = said_oldest.label;

		// Copies are compared by timestamp only; a copy whose timestamp already equals the chosen
		// one is not rewritten, even if its label differs.
		if (said_ls.deadline != said_oldest.deadline) {
			SaidSync.saveSaidLocally(this.context, said_oldest);
			SaidSync.broadcastSaid(this.context, said_oldest);
		}

		if (said_sd.deadline != said_oldest.deadline) {
			TadStorage.writeSaid(this.context, said_oldest);
		}

		// The agreement state comes only from the storage database; without read permission or a
		// database file, it is whatever a fresh ContentRange holds.
		ContentRange agreement = SaidSync.readAgreementFromStorage(this.context);
		Logger.logValue("[SYNC] AGREE es : ", agreement);
		this.setAgreementState(agreement.rank);
	}

	/**
	 * Each script is null if its asset is missing or a read fails.
	 */
	private void loadScripts() {
		this.mraidScript = readAsset("tad_mraid.js");
		this.tadScript = readAsset("tad.js");
	}

	public String getMraidScript() {
		return this.mraidScript;
	}

	public String getTadScript() {
		return this.tadScript;
	}

	public void setLocation(Location value) {
		synchronized (this.locationDataLock) {
			this.location = value;
		}
	}

	public Location getLocation() {
		synchronized (this.locationDataLock) {
			return this.location;
		}
	}

	/**
	 * Class-level synchronization means concurrent first calls construct only one instance; every
	 * later caller shares the context from the first call.
	 */
	public synchronized static AdSdkContext getInstance(Context context) {
		if (instance == null) {
			instance = new AdSdkContext(context);
		}

		return instance;
	}

	public boolean isAdActivityDeclared() {
		return this.activityState == null ? false : this.activityState.declared;
	}

	public boolean isReceiverDeclared() {
		return this.receiverState.declared;
	}

	/**
	 * @return true, if the Google advertising id client class can be loaded<br>
	 *         false, otherwise<br>
	 */
	public boolean hasGoogleAdsIdentifier() {
		boolean found = false;
		try {
			// Only the presence of the class on the classpath is tested; no identifier is fetched.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			found = true;
		} catch (Exception e) {
		}
		return found;
	}

	/**
	 * Looks up four string resources by name in another installed package and applies each only if
	 * it is present and non-empty. A missing package or any failure, such as a non-numeric isDebug
	 * value, is swallowed, and values already applied are kept.
	 */
	private void loadSettingsFromPackage() {
		String TADS_PKG_NAME = "com.skplanet.syrupad.settings";
		PackageManager pm = this.context.getPackageManager();
		try {
			Resources res = pm.getResourcesForApplication(TADS_PKG_NAME);
			if (res != null) {

				int id = res.getIdentifier(TADS_PKG_NAME + ":string/adRequest_url",
						null, null);
				if (id != 0) {
					CharSequence temp = pm.getText(TADS_PKG_NAME, id, null);
					if (temp != null && temp.length() > 0) {
						this.adRequestUrl = temp.toString();
					}
				}

				id = res.getIdentifier(TADS_PKG_NAME + ":string/adEvent_url",
						null, null);
				if (id != 0) {
					CharSequence temp = pm.getText(TADS_PKG_NAME, id, null);
					if (temp != null && temp.length() > 0) {
						this.adEventUrl = temp.toString();
					}
				}

				id = res.getIdentifier(TADS_PKG_NAME + ":string/adPolicy_url",
						null, null);
				if (id != 0) {
					CharSequence temp = pm.getText(TADS_PKG_NAME, id, null);
					if (temp != null && temp.length() > 0) {
						this.adPolicyUrl = temp.toString();
					}
				}

				id = res.getIdentifier(TADS_PKG_NAME + ":string/isDebug", null,
						null);
				if (id != 0) {
					CharSequence temp = pm.getText(TADS_PKG_NAME, id, null);
					if (temp != null && temp.length() > 0) {
						// isDebug must parse as a decimal integer; the result becomes the Logger
						// level.
						int value = Integer.parseInt(temp.toString());
						Logger.setLevel(value);
					}
				}
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * @method checks whether clientId is valid or not. it must start with
	 *         "AX", "TV" or "TL" and be at most 9 characters long. if clientId
	 *         has no problem, return true,<br>
	 *         otherwise, or exception is occured, return false <br>
	 */
	public boolean isValidClientId(String clientId) {
		// A null id fails the first test; an id shorter than two characters makes substring throw,
		// which is caught and yields false. Examples: "AX1234567" (9 characters) is true,
		// "AX12345678" (10) is false, and "BX1" is false.
		boolean rv = false;
		try {
			if (clientId != null
					&& (clientId.substring(0, 2).equals("AX")
							|| clientId.substring(0, 2).equals("TV") || clientId.substring(0, 2).equals("TL"))) {
				if (clientId.length() >= 0 && clientId.length() <= 9) {
					rv = true;
				} else {
					rv = false;
				}
			} else {
				rv = false;
			}
		} catch (Exception ex) {
			rv = false;
			Logger.error("AdSdkContext.checkClientIdValidation(), clientId : "
					+ clientId);
		}
		return rv;
	}

	/**
	 * @method checks whether ad response has "ret_code" field or not
	 * @return boolean true, if ad response has "ret_code" field<br>
	 *         false, if ad response does not have "ret_code" filed<br>
	 * 
	 */
	public static boolean hasRetCodeField() {
		// Scans only AdResponse's own declared fields, so a field inherited from a superclass is
		// not found.
		boolean rtn = false;
		try {
			Field[] fieldList = AdResponse.class.getDeclaredFields();
			for (int i = 0; i < fieldList.length; i++) {
				String fieldName = fieldList[i].getName();

				if (fieldName.equals("ret_code")) {
					rtn = true;
					break;
				}
			}
		} catch (Exception ex) {
		}
		return rtn;
	}

	/**
	 * @method returns current own network type <br>
	 * @return 0 : unknown network(e.g. non-type, no permission), <br>
	 *         1 : wifi(wlan) network,<br>
	 *         2 : mobile network<br>
	 */
	public int getNetworkType() {

		// Reads the flag through the singleton; when the network-state permission is missing, it
		// answers 0 without asking the connectivity service.
		if (AdSdkContext.getInstance(this.context).permissionState.networkStateGranted == false) {
			return 0;
		}

		ConnectivityManager manager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return 0;
		}
		NetworkInfo ni = manager.getActiveNetworkInfo();
		if (ni == null) {
			return 0;
		} else {
			// Every mobile subtype listed maps to 2 and Wi-Fi to 1; any other active type, such as
			// Ethernet, falls through to 0.
			switch (ni.getType()) {
				case ConnectivityManager.TYPE_MOBILE :
				case ConnectivityManager.TYPE_MOBILE_DUN :
				case ConnectivityManager.TYPE_MOBILE_HIPRI :
				case ConnectivityManager.TYPE_MOBILE_MMS :
				case ConnectivityManager.TYPE_MOBILE_SUPL :
					return 2;

				case ConnectivityManager.TYPE_WIFI :
					return 1;

			}
			return 0;
		}
	}

	/**
	 * Example: "150x50" gives 150. A null or empty string gives 0, and a non-numeric first part is
	 * logged and also gives 0.
	 */
	public int getWidthFromWxH(String wxh) { // 150x50
		int rv = 0;
		if (!TextUtils.isEmpty(wxh)) {
			String array[] = wxh.split("x");
			try {
				rv = Integer.parseInt(array[0]);
			} catch (Exception e) {
				Logger.error("AdSdkContext.getWidthFromWxH()");
			}
		}
		return rv;
	}

	/**
	 * Example: "150x50" gives 50. "150" has no second part, so the index throws, is caught, and 0
	 * is returned.
	 */
	public int getHeightFromWxH(String wxh) { // 150x50
		int rv = 0;
		if (!TextUtils.isEmpty(wxh)) {
			String array[] = wxh.split("x");
			try {
				rv = Integer.parseInt(array[1]);
			} catch (Exception e) {
				Logger.error("AdSdkContext.getHeightFromWxH()");
			}
		}
		return rv;
	}

	/**
	 * Copies the asset into memory in 1 KB chunks and decodes it with the platform default
	 * charset; returns null when the asset cannot be opened or a read fails.
	 */
	private String readAsset(String filename) {
		String asset = null;
		InputStream input = null;

		try {
			input = context.getAssets().open(filename);
		} catch (IOException e) {
			return asset;
		}

		byte[] buffer = new byte[1024];
		ByteArrayOutputStream sw = new ByteArrayOutputStream();
		try {
			BufferedInputStream bi = new BufferedInputStream(input);
			int read = -1;
			while ((read = bi.read(buffer)) != -1) {
				sw.write(buffer, 0, read);
			}
			bi.close();
		} catch (IOException e) {
			return asset;
		}

		asset = sw.toString();
		return asset;
	}

	public String getExtraData() {
		return extraData;
	}

	/**
	 * Plain field with no lock, unlike the agreement and location state.
	 */
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
