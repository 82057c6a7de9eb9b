/*
 * Chooses which ad network adapter serves each ad shape, using a JSON config plus counters kept in
 * the "AdMixerPolicy" preferences. updateConfig must run first: it builds one AdContext per shape
 * holding one RollingAdapterInfo per config entry, restores counters and normalizes portions
 * through recalcPortion. Callers fetch a context with getAdContext and pass it back as a plain
 * Object to selectAdapter, updateLoadResult, getAdConfig and increaseAdSerial. Each pick and each
 * load result is written back to the same preferences. A static block map, changed through
 * setObject, zeroes the portion of the named adapters in shape "1" and keeps them from being
 * selected.
 */
package com.admixer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMixerPolicy {
	public void setLogLevel(int level) {
	}


	/**
	 * Per-shape selection state: adSerial marks the current selection round, and totalRollingCount
	 * counts every pick for the shape, persisted under "total_rolling_count_" plus the shape id.
	 */
	class AdContext {
		String algType;
		public String adShapeId;
		public ArrayList<RollingAdapterInfo> rollingAdapterInfoList;
		int totalRollingCount;
		int totalPortion;
		int adSerial;
	}
	
	class RollingAdapterInfo {
		public String adapterName;
		public String adShapeId;
        /**
         * Raw portion from the config, or 0 when the adapter is disabled; recalcPortion restores
         * rollingPortion from it whenever a block is lifted.
         */
        public double originalPortion;

        /**
         * Share of the shape's total portion, between 0 and 1 after recalcPortion, and 0 while
         * blocked or disabled.
         */
        public double rollingPortion;
        public int selectedCount;
        public JSONObject adConfig;
		/**
		 * Holds the observed share selectedCount / totalRollingCount from the last portion-based
		 * selection, not a ranking.
		 */
		public double priority;
		public boolean disabled;
		public int loadSuccessCount;
		public int loadFailCount;
		public int timeoutCount;
		public long lastLoadingTime;
		public long avrLoadingTime;
		public boolean isDynamic;
		/**
		 * Defaults to 0 while each context starts at 1, so every adapter is eligible in the first
		 * round; it is set to the context's serial when picked, which skips it until
		 * increaseAdSerial moves the round on.
		 */
		public int adSerial;
		public boolean supportInterstitial;
    }
	
	int configSerial = -1;
	HashMap<String, AdContext> adContextMap;
	 
	public String getVersion() {
		return "1.3.11";
	}
	
	/**
	 * Clears every stored value except LastCollectTime and LastAllCollectSerial, so each counter
	 * read below from the same preferences starts at 0 after a config update. Answers false when
	 * the config lacks a required field.
	 */
	public boolean updateConfig(Context context, HashMap<String, String> adapterMap, JSONObject configObj) {
		this.adapterMap = adapterMap;

		// load from json
		try {
			configSerial = configObj.getInt("config_serial");
			String banner_alg_type = "priority_portion";
			String interstitial_alg_type = "priority_portion";
			// If banner_alg_type is missing, both types keep the default; if only
			// interstitial_alg_type is missing, the banner value read first is kept.
			try {
				banner_alg_type = configObj.getString("banner_alg_type");
				interstitial_alg_type = configObj.getString("interstitial_alg_type");
			} catch (JSONException e) {
			}
			
			SharedPreferences pref = PrefUtil.getPref(context, "AdMixerPolicy");
			String lastCollectTime = pref.getString("LastCollectTime", "");
			int lastAllCollectTime = pref.getInt("LastAllCollectSerial", 0);
			SharedPreferences.Editor editor = pref.edit();
			// Wiping the whole file resets every per-adapter counter read below to 0, while the
			// two collect values are written back right after.
			editor.clear();
			editor.commit();
			editor = pref.edit();
			editor.putString("LastCollectTime", lastCollectTime);
			editor.putInt("LastAllCollectSerial", lastAllCollectTime);
			editor.commit();
			
			HashMap<String, AdContext> adContextMap = new HashMap<String, AdContext>();
			
			// read entry list
			JSONArray listArray = configObj.getJSONArray("adapters");
			
			int size = listArray.length();
			for (int adIndex = 0; adIndex < size; adIndex++) {
				JSONObject adInfoObj = listArray.getJSONObject(adIndex);
				AdContext adCtx = null;
				
				// The numeric ad_shape becomes the string key used for the map and for every
				// preference key.
				String adShapeId = "" + adInfoObj.getInt("ad_shape");
				
				if (!adContextMap.containsKey(adShapeId)) {
					adCtx = new AdContext();
					adCtx.rollingAdapterInfoList = new ArrayList<RollingAdapterInfo>();
					adCtx.adShapeId = adShapeId;
				
					// prev. total rolling count 
					adCtx.totalRollingCount = pref.getInt("total_rolling_count_"+adShapeId, 0);
					adCtx.adSerial = 1;
					
					// Shape "1" takes the banner algorithm type, and every other shape takes the
					// interstitial one.
					if (adShapeId.equals("1")) {
						adCtx.algType = banner_alg_type;
					} else {
						adCtx.algType = interstitial_alg_type;
					}
					
					adContextMap.put(adShapeId, adCtx);
				} else {
					adCtx = adContextMap.get(adShapeId);
				}
				
				String adapterName = adInfoObj.getString("name");
				int rollingPortion = adInfoObj.getInt("portion");
				boolean isDynamic = false;
				try {
					// A missing module_url throws and leaves isDynamic false; only a non-empty
					// value marks the adapter as dynamic.
					isDynamic = adInfoObj.getString("module_url").length() > 0;
				} catch (Exception e) {
				}
				
				RollingAdapterInfo adapterInfo = new RollingAdapterInfo();
				adapterInfo.adapterName = adapterName;
				adapterInfo.adShapeId = adShapeId;
				// Dynamic adapters stay enabled even when their name is absent from adapterMap.
				adapterInfo.disabled = (!isDynamic && !adapterMap.containsKey(adapterName));
				
				if (adapterInfo.disabled) {
					Logger.writeLog(Logger.LogLevel.Error, adapterName + " library is missing.");
					// A disabled adapter remains in the list with portion 0, so it still appears
					// in the JSON dump and in lookups.
					rollingPortion = 0;
				}
				// This running sum is recomputed by recalcPortion below, which also folds in
				// blocks.
				adCtx.totalPortion += rollingPortion;
				adapterInfo.rollingPortion = rollingPortion;
				adapterInfo.originalPortion = rollingPortion;
				// These preference keys must match the ones written in writeSelectedInfo and
				// updateLoadResult, or the counts restart at 0 on each config load.
				adapterInfo.selectedCount = pref.getInt(adapterName+"_selected_count_"+adShapeId, 0);
				adapterInfo.adConfig = adInfoObj;
				adapterInfo.isDynamic = isDynamic;
				adapterInfo.loadSuccessCount = pref.getInt(adapterName+"_load_count_"+adShapeId, 0);
				adapterInfo.loadFailCount = pref.getInt(adapterName+"_fail_count_"+adShapeId, 0);
				adapterInfo.timeoutCount = pref.getInt(adapterName+"_timeout_count_"+adShapeId, 0);
				adapterInfo.lastLoadingTime = pref.getLong(adapterName+"_last_loading_time_"+adShapeId, 0);
				adapterInfo.avrLoadingTime = pref.getLong(adapterName+"_avr_loading_time_"+adShapeId, 0);
				adCtx.rollingAdapterInfoList.add(adapterInfo);
			}
			
			// The new map is assigned only after every entry has parsed, so a JSONException in the
			// list keeps the previous map.
			this.adContextMap = adContextMap;
			
			recalcPortion();
			
			if (!this.adContextMap.containsKey("1")) {
				Logger.writeLog(Logger.LogLevel.Error, "Your Ad Network list is empty!");
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Only an algType of "priority", in any letter case, uses strict list order; every other
	 * value, including the default "priority_portion", uses the portion-based rule.
	 */
	public String selectAdapter(Context context, Object adCtx) {
		String selectedAdapterName = null;
		if (((AdContext)adCtx).algType.equalsIgnoreCase("priority")) {
			selectedAdapterName = this.selectAdAdapterWithPriority(context, ((AdContext)adCtx));
		} else {
			selectedAdapterName = this.selectAdAdapterWithPriorityPortion(context, ((AdContext)adCtx));
		}
		
		return selectedAdapterName;
	}
	
	/**
	 * Returns the first adapter in config order that is enabled, not blocked and not yet picked in
	 * the current round, or null once all have been tried.
	 */
	String selectAdAdapterWithPriority(Context context, AdContext adContext) {
		int size = adContext.rollingAdapterInfoList.size();
		RollingAdapterInfo selectedAdapterInfo = null;
		for (int index = 0; index < size; index++) {
			RollingAdapterInfo adapterInfo = adContext.rollingAdapterInfoList.get(index);
			boolean isBlock = false;
			if (adapterInfo.adShapeId.equals("1") && (blockMap != null && blockMap.containsKey(adapterInfo.adapterName))) {
				isBlock = true;
			}
			if (!adapterInfo.disabled && !isBlock && adapterInfo.adSerial != adContext.adSerial) {
				selectedAdapterInfo = adapterInfo;
				break;
			}
		}

		String resultStr = null;
		
		if (selectedAdapterInfo != null) {
			selectedAdapterInfo.adSerial = adContext.adSerial;
			resultStr = selectedAdapterInfo.adapterName;
			
			writeSelectedInfo(context, adContext, selectedAdapterInfo);
		}
		
		return resultStr;
	}
	
	/**
	 * Picks the first eligible adapter whose observed share is at or below its target share. If
	 * none qualifies, it falls back to the first eligible adapter that is over its share. Example:
	 * with 10 picks in total, A at portion 0.3 with 4 picks (0.4) becomes the backup, and B at 0.7
	 * with 6 picks (0.6) is selected.
	 */
	String selectAdAdapterWithPriorityPortion(Context context, AdContext adContext) {
		int size = adContext.rollingAdapterInfoList.size();
		RollingAdapterInfo selectedAdapterInfo = null;
		RollingAdapterInfo backupAdapterInfo = null;
		
		StringBuilder sb = new StringBuilder();

		for (int index = 0; index < size; index++) {
			RollingAdapterInfo adapterInfo = adContext.rollingAdapterInfoList.get(index);
			double centerValue = adapterInfo.rollingPortion;
			double realValue = 0;
			// With no picks yet every observed share is 0, so the first eligible adapter is
			// chosen.
			if (adContext.totalRollingCount > 0) {
				realValue = (double)adapterInfo.selectedCount / (double)adContext.totalRollingCount;
			}
			adapterInfo.priority = realValue;
			sb.append(String.format("%s : %.2f", adapterInfo.adapterName, adapterInfo.priority)+", ");
			
			// The loop keeps running after a pick so that every adapter's priority is refreshed
			// and logged.
			if (selectedAdapterInfo == null && adapterInfo.adSerial != adContext.adSerial) {
				boolean isBlock = false;
				if (adapterInfo.adShapeId.equals("1") && (blockMap != null && blockMap.containsKey(adapterInfo.adapterName))) {
					isBlock = true;
				}
				if (!adapterInfo.disabled && !isBlock) {
					if (realValue > centerValue) {
						if (backupAdapterInfo == null) {
							backupAdapterInfo = adapterInfo;
						}
					} else {
						selectedAdapterInfo = adapterInfo;
					}
				}
			}
		}
		
		Logger.writeLog(Logger.LogLevel.Info, sb.toString());  
		
		if (selectedAdapterInfo == null && backupAdapterInfo != null) {
			selectedAdapterInfo = backupAdapterInfo;
		}
		
		String resultStr = null;
		
		if (selectedAdapterInfo != null) {
			selectedAdapterInfo.adSerial = adContext.adSerial;
			resultStr = selectedAdapterInfo.adapterName;
			
			writeSelectedInfo(context, adContext, selectedAdapterInfo);
		}
		
		return resultStr;
	}
	
	/**
	 * Increments both counters in memory and persists them immediately, so the observed shares
	 * survive a restart.
	 */
	void writeSelectedInfo(Context context, AdContext adContext, RollingAdapterInfo adapterInfo) {
		adapterInfo.selectedCount++;
		adContext.totalRollingCount++;
		
		SharedPreferences pref = PrefUtil.getPref(context, "AdMixerPolicy");
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("total_rolling_count_"+adContext.adShapeId, adContext.totalRollingCount);
		editor.putInt(""+adapterInfo.adapterName+"_selected_count_"+(adContext.adShapeId), adapterInfo.selectedCount);
		editor.commit();
	}
	
	public JSONObject getAdConfig(Object adCtx, String adapterName) {
		RollingAdapterInfo adapterInfo = findAdapterInfo(adapterName, (AdContext)adCtx);
		return adapterInfo.adConfig;
	}
	
	
	HashMap<String, String> adapterMap;
	
	/**
	 * Linear search by name; returns null when the adapter is not in the context.
	 */
	RollingAdapterInfo findAdapterInfo(String adapterName, AdContext adContext) {
		RollingAdapterInfo adapterInfo = null;

		int size = adContext.rollingAdapterInfoList.size();
		for (int index = 0; index < size; index++) {
			adapterInfo = adContext.rollingAdapterInfoList.get(index);
			if (adapterInfo.adapterName.equals(adapterName)) {
				return adapterInfo;
			}
		}
		return null;
	}
	
	/**
	 * A result of 0 counts as a success, the timeout value counts as a timeout, and any other
	 * value counts as a failure; the counters and loading times are then persisted under per-shape
	 * keys.
	 */
	public void updateLoadResult(Context context, int result, String msg, int loadTime, Object adCtx, String adapterName) {
		RollingAdapterInfo adapterInfo = findAdapterInfo(adapterName, (AdContext)adCtx);
		if (adapterInfo != null) {

			switch (result) {
			case 0:
				adapterInfo.loadSuccessCount++;
				break;
			case -2147483647: // timeout
				adapterInfo.timeoutCount++;
				break;
			default:
				adapterInfo.loadFailCount++;
				break;
			}
			
			adapterInfo.lastLoadingTime = loadTime;
			
			if (result != 0) {
				this.selectNextAdapter((AdContext)adCtx);
			}

			int totalCount = adapterInfo.loadSuccessCount + adapterInfo.timeoutCount + adapterInfo.loadFailCount;
			// Running mean over all attempts; totalCount is at least 1 after the increment above.
			// Example: a mean of 200 over 2 earlier loads plus a new load of 500 gives (1...
			// 2*200+500)/3 = 300, using integer division.
			adapterInfo.avrLoadingTime = (((totalCount - 1) * adapterInfo.avrLoadingTime) + loadTime) / totalCount;

			SharedPreferences pref = PrefUtil.getPref(context, "AdMixerPolicy");
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(adapterName+"_load_count_"+adapterInfo.adShapeId, adapterInfo.loadSuccessCount);
			editor.putInt(adapterName+"_fail_count_"+adapterInfo.adShapeId, adapterInfo.loadFailCount);
			editor.putInt(adapterName+"_timeout_count_"+adapterInfo.adShapeId, adapterInfo.timeoutCount);
			editor.putLong(adapterName+"_last_loading_time_"+adapterInfo.adShapeId, adapterInfo.lastLoadingTime);
			editor.putLong(adapterName+"_avr_loading_time_"+adapterInfo.adShapeId, adapterInfo.avrLoadingTime);
			editor.commit();
		}
	}
	
	void selectNextAdapter(AdContext adCtx) {
		
	}
	
	/**
	 * Returns null for a shape missing from the last config; the result is meant to be handed back
	 * to the other public methods, which cast it to AdContext.
	 */
	public Object getAdContext(String adShapeId) {
		if (!adContextMap.containsKey(adShapeId)) {
			return null;
		}
		return adContextMap.get(adShapeId);
	}
	
	/**
	 * Serializes one adapter's state, recomputing the block flag with the same shape-"1" rule used
	 * in selection.
	 */
	JSONObject getRollingAdapterInfo(RollingAdapterInfo adapterInfo) throws JSONException {
		JSONObject adapterInfoObj = new JSONObject();
		
		adapterInfoObj.put("adapterName", adapterInfo.adapterName);
		adapterInfoObj.put("rollingPortion", adapterInfo.rollingPortion);
		adapterInfoObj.put("selectedCount", adapterInfo.selectedCount);
		adapterInfoObj.put("adConfig", adapterInfo.adConfig);
		adapterInfoObj.put("priority", adapterInfo.priority);
		adapterInfoObj.put("disabled", adapterInfo.disabled);
		adapterInfoObj.put("loadSuccessCount", adapterInfo.loadSuccessCount);
		adapterInfoObj.put("loadFailCount", adapterInfo.loadFailCount);
		adapterInfoObj.put("timeoutCount", adapterInfo.timeoutCount);
		adapterInfoObj.put("lastLoadingTime", adapterInfo.lastLoadingTime);
		adapterInfoObj.put("avrLoadingTime", adapterInfo.avrLoadingTime);
		
		boolean isBlock = false;
		if (adapterInfo.adShapeId.equals("1") && (blockMap != null && blockMap.containsKey(adapterInfo.adapterName))) {
			isBlock = true;
		}
		adapterInfoObj.put("isBlock", isBlock);
		
		return adapterInfoObj;
	}
	
	/**
	 * On a JSONException the error is printed and the object is returned, possibly without
	 * "items".
	 */
	JSONObject getRollingAdapterInfoListJSON(AdContext adCtx) {
		JSONObject resultObj = new JSONObject();
		JSONArray listObject = new JSONArray();
		try {
			int size = adCtx.rollingAdapterInfoList.size();
			for (int index = 0; index < size; index++) {
				RollingAdapterInfo adapterInfo = adCtx.rollingAdapterInfoList.get(index);

				listObject.put(this.getRollingAdapterInfo(adapterInfo));
			}
			resultObj.put("items", listObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultObj;
	}
	
	/**
	 * Returns null for an unknown key or an unknown shape, except the rolling-count key, which
	 * yields 0 for an unknown shape.
	 */
	public Object getObject(int key, Object param) {
		Object value = null;
		// Shape "1" is looked up up front for the first key, and the other keys replace it with
		// the shape named by param.
		AdContext adCtx = adContextMap.get("1");
		switch (key) {
		case 0x1146:
			if (adCtx != null) {
				value = adCtx.algType;
			}
			break;
		case 0x19bc:
			adCtx = adContextMap.get((String)param);
			if (adCtx != null) {
				value = getRollingAdapterInfoListJSON(adCtx);
			}
			
			break;
		case 0x2239:
			adCtx = adContextMap.get((String)param);
			if (adCtx == null) {
				value = 0;
			} else {
				value = adCtx.totalRollingCount;
			}
			break;
		}
		return value;
	}

	/**
	 * Static, so blocks are shared by every instance and survive updateConfig; they only apply to
	 * adapters in shape "1".
	 */
	static HashMap<String, Object> blockMap;
	
	/**
	 * Both keys recompute portions at once, so a block or unblock takes effect on the next
	 * selection.
	 */
	public void setObject(int key, Object value) {
		if (blockMap == null) {
			blockMap = new HashMap<String, Object>();
		}
		switch (key) {
		case 0x1315: // block adapter
			blockMap.put((String)value, "1");
			this.recalcPortion();
			break;
		case 0x1316: // reset block
			if (blockMap.containsKey((String)value)) {
				blockMap.remove((String)value);
			}
			
			this.recalcPortion();
			break;
		}
	}
	
	/**
	 * Rebuilds every shape's shares from originalPortion, applying the current blocks. Example:
	 * portions 30 and 70 become 0.3 and 0.7, and blocking the first makes them 0 and 1.0. A total
	 * of 0 leaves every share at 0.
	 */
	void recalcPortion() {
		if (adContextMap == null) {
			return;
		}
		Iterator<String> it = adContextMap.keySet().iterator();
		while (it.hasNext()) {
			String shapeId = it.next();
			AdContext adCtx = adContextMap.get(shapeId);
			int totalPortion = 0;
			int size = adCtx.rollingAdapterInfoList.size();
			for (int i = 0; i < size; i++) {
				RollingAdapterInfo adapterInfo = adCtx.rollingAdapterInfoList.get(i);
				boolean isBlock = false;
				if (adapterInfo.adShapeId.equals("1") && (blockMap != null && blockMap.containsKey(adapterInfo.adapterName))) {
					isBlock = true;
				}
				if (isBlock) {
					adapterInfo.rollingPortion = 0;
				} else {
					adapterInfo.rollingPortion = adapterInfo.originalPortion;
				}
				totalPortion += adapterInfo.rollingPortion;
			}
			adCtx.totalPortion = totalPortion;
			
			if (totalPortion > 0) {
				for (int i = 0; i < size; i++) {
					RollingAdapterInfo adapterInfo = adCtx.rollingAdapterInfoList.get(i);
					adapterInfo.rollingPortion /= totalPortion;
				}
			}
			
			Logger.writeLog(Logger.LogLevel.Debug, "Available Adapter Count ("+adCtx.adShapeId+") : " + size);
		}
	}

	/**
	 * Starts a new round, making adapters picked in earlier rounds eligible again.
	 */
	public void increaseAdSerial(Object adCtx) {
		((AdContext)adCtx).adSerial++;
	}
}
