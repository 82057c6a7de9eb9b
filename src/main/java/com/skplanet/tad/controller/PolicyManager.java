/*
 * Decides whether an ad request for a slot may go ahead and records what happened. Each slot has a
 * PolicySnapshot (rules, revision, interval) and a PolicyHistory (counts and timestamps).
 * getPolicy loads these lazily from files under the app's files directory into a static cache.
 * canRequestAd checks the blacklist, reject, request-frequency and impression-frequency rules in
 * that order and stops at the first denial. recordRequest and recordImpression only update slots
 * already in the cache, then write the history back to disk. A separate per-slot SharedPreferences
 * timestamp, written by saveTimestamp, drives isIntervalElapsed.
 */
package com.skplanet.tad.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.skplanet.tad.common.AdSdkContext;
import com.skplanet.tad.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class PolicyManager {
	/*
	Policy module
	=============
	1. 정책 조건 확인
	2. 정책 실행 결과 기록
	3. 정책 저장/삭제

	로컬 데이터
	===========
	정책 데이터가 있음. (interval, revision, rules)
	히스토리 데이터가 있음.
	  요청, 임프, 거절정책의 일별 횟수
	  frequency_req limit, frequency_imp limit, reject limit 옵션일 때의 타임스탬프
	 */
	private static HashMap policyCache = new HashMap();
	
	/**
	 * Unlike getPolicy, this never touches disk. It returns null when the slot is not cached or
	 * its cached state lacks a snapshot or history.
	 */
	private static PolicyState getCachedPolicy(String slotId) {
		PolicyState ps = (PolicyState) policyCache.get(slotId);
		if (ps == null || ps.snapshot == null || ps.history == null) {
			return null;
		} else {
			return ps;
		}
	}
	
	/**
	 * Reads the serialized snapshot and history from syrupad_policy/<slotId>.snapshot and .history
	 * under the app's files directory. A missing file is replaced by a default object. An
	 * unreadable or incompatible file throws, so getPolicy caches nothing for the slot.
	 */
	private static PolicyState loadPolicy(Context context, String slotId) throws Exception {
		String rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "syrupad_policy";
		File rootDir = new File(rootPath);
		// mkdirs returns false when the directory already exists; the result is not checked either
		// way.
		rootDir.mkdirs();
		
		PolicySnapshot snapshot = null;
		PolicyHistory history = null;
		
		
		File snapshotFile = new File(rootDir.getAbsolutePath() + File.separator + slotId + ".snapshot");
		if (snapshotFile.exists()) {
			FileInputStream fis = new FileInputStream(snapshotFile.getAbsolutePath());
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				snapshot = (PolicySnapshot) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
			Logger.policy("PolicyManager, snapshot is loaded.");
		} else {
			snapshot = new PolicySnapshot();
			Logger.policy("PolicyManager, default snapshot is created.");
		}
		
		File historyFile = new File(rootDir.getAbsolutePath() + File.separator + slotId + ".history");
		if (historyFile.exists()) {
			FileInputStream fis = new FileInputStream(historyFile.getAbsolutePath());
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				history = (PolicyHistory) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
			Logger.policy("PolicyManager, history is loaded.");
		} else {
			history = new PolicyHistory();
			Logger.policy("PolicyManager, default history is created.");
		}
		
		Logger.policy("PolicyManager, policy is loaded. revision : "+snapshot.revision+", interval : "+snapshot.interval);
		Logger.policyDump(snapshot.toString());
		Logger.policyDump(history.toString());
		
		return new PolicyState(snapshot, history);
	}
	
	/**
	 * Loads on first use and caches the result. On a load failure it logs and returns null without
	 * caching, so the next call for the slot tries the disk read again.
	 */
	private static PolicyState getPolicy(Context context, String slotId) {
		PolicyState ps = (PolicyState) policyCache.get(slotId);
		if (ps == null) {
			try {
				ps = loadPolicy(context, slotId);
				policyCache.put(slotId, ps);
			} catch (Exception e) {
				Logger.policy("PolicyManager, failed to load policy.");
			}
		}
		return ps;
	}
	
	/**
	 * True when dayStart falls on today's date in the default time zone. Comparing YEAR as well as
	 * DAY_OF_YEAR keeps the same day number in different years apart. A dayStart of 0 is
	 * effectively never today, so the first event always starts a new day.
	 */
	private static boolean isSameDay(long dayStart) {
		Calendar now = Calendar.getInstance();
		Calendar prev = Calendar.getInstance();
		prev.setTimeInMillis(dayStart);
		int nowDay = now.get(Calendar.DAY_OF_YEAR);
		int prevDay = prev.get(Calendar.DAY_OF_YEAR);
		int nowYear = now.get(Calendar.YEAR);
		int prevYear = prev.get(Calendar.YEAR);
		
		return nowDay == prevDay && nowYear == prevYear;
	}
	
	/**
	 * Denies when the device id from AdSdkContext exactly equals any duid entry, or when the
	 * package name exactly equals any media entry. String equality is case-sensitive, and an empty
	 * list skips its check.
	 */
	private static boolean isBlacklisted(Context context, PolicyState ps) {
		PolicySnapshot.Blacklist blacklist = ps.snapshot.rules.blacklist;
		String curDuid = null;
		String curAppName = null;
		if (blacklist.duidBlacklist.size() > 0) {
			curDuid = AdSdkContext.getInstance(context).said;
			for(Iterator iter = blacklist.duidBlacklist.iterator(); iter.hasNext();) {
				String duid = (String) iter.next();
				if (duid.equals(curDuid)) {
					Logger.policyDenied("PolicyManager, request is denied by blacklist.duid : "+duid);
					Logger.notice("This user is blocked..");
					return true;
				}
			}
		} 
		Logger.policy("PolicyManager, no duid is denied.");
		
		if (blacklist.mediaBlacklist.size() > 0) {
			curAppName = context.getPackageName();
			for(Iterator iter = blacklist.mediaBlacklist.iterator(); iter.hasNext();) {
				String appName = (String) iter.next();
				if (appName.equals(curAppName)) {
					Logger.policyDenied("PolicyManager, request is denied by blacklist.media : "+appName);
					Logger.notice("This Media is blocked..");
					return true;
				}
			}
		}
		Logger.policy("PolicyManager, no media is denied.");
		
		return false;
	}
	
	/**
	 * The reject options apply only when isSdkRejected matches this SDK version. In that case
	 * daily, period/limit and weight are tested in turn, and the first hit denies the request.
	 */
	private static boolean isRejectedByRule(PolicyState ps) {
		PolicySnapshot.RejectRule r = ps.snapshot.rules.reject;
		if (isSdkRejected(r)) {
			//reject.daily
			if (r.daily > 0) {
				// A count from an earlier day is stale until recordRequest resets it, so it is
				// ignored rather than compared.
				if (isSameDay(ps.history.dayStart)) {
					if (ps.history.dailyRejectCount >= r.daily) {
						Logger.policyDenied("PolicyManager, request is denied by reject.daily : "+r.daily);
						Logger.notice("AdRequest is denied by daily-limit");
						return true;
					}
				}
			}
			
			//reject.limit, reject.period
			if (r.period > 0 && r.limit > 0) {
				// This is a sliding window. The queue holds at most limit timestamps, so when it
				// is full its head is the oldest of the last limit events. Example: limit 3,
				// period 60, head recorded 40 s ago gives diffSeconds 40, which is below 60, so
				// the request is denied.
				if (ps.history.rejectTimes.size() >= r.limit) {
					long oldTimestamp = (Long) ps.history.rejectTimes.peek();
					long diffSeconds = (System.currentTimeMillis() - oldTimestamp)/1000;
					if (diffSeconds < r.period) {
						Logger.policyDenied("PolicyManager, request is denied by reject.limit : "+r.limit);
						Logger.notice("AdRequest is denied by limit");
						return true;
					}
				}
			}
			
			//reject.weight
			if (r.weight >= 0 && r.weight <= 100) {
				// weight is the percentage chance of passing, because the draw lies in [0,100).
				// With weight 30, any draw from 30 up denies, which is about 70% of requests.
				// Weight 0 always denies, and weight 100 never does.
				double rndval = Math.random()*100;
				if (rndval >= r.weight) {
					Logger.policyDenied("PolicyManager, request is denied by reject.weight : "+r.weight);
					Logger.notice("AdRequest is denied by weight");
					return true;
				}
			}
		}
		Logger.policy("PolicyManager, no reject option is denied.");
		return false;
	}
	
	/**
	 * Runs the same three tests as the reject rule against the request counters, but with no SDK
	 * version condition.
	 */
	private static boolean isFrequencyReqLimited(PolicyState ps) {
		PolicySnapshot.FrequencyReqLimit f = ps.snapshot.rules.frequencyReq;
		//frequency_req.daily
		if (f.daily > 0) {
			if (isSameDay(ps.history.dayStart)) {
				if (ps.history.dailyRequestCount >= f.daily) {
					Logger.policyDenied("PolicyManager, request is denied by frequency_req.daily : "+f.daily);
					Logger.notice("AdRequest is denied by daily-limit");
					return true;
				}
			}
		}
		
		//req.limit, req.period
		if (f.period > 0 && f.limit > 0) {
			// Same window rule as the reject check, using requestTimes filled by recordRequest.
			if (ps.history.requestTimes.size() >= f.limit) {		
				long oldTimestamp = (Long) ps.history.requestTimes.peek();
				long diffSeconds = (System.currentTimeMillis() - oldTimestamp)/1000;
				if (diffSeconds < f.period) {
					Logger.policyDenied("PolicyManager, request is denied by frequency_req.limit : "+f.limit);
					Logger.notice("AdRequest is denied by limit");
					return true;
				}
			}
		}
		
		//req.weight
		if (f.weight >= 0 && f.weight <= 100) {
			double rndval = Math.random()*100;
			if (rndval >= f.weight) {
				Logger.policyDenied("PolicyManager, request is denied by frequency_req.weight : "+f.weight);
				Logger.notice("AdRequest is denied by weight");
				return true;
			}
		}
		
		Logger.policy("PolicyManager, no frequency_req option is denied.");
		return false;
	}
	
	/**
	 * Impression counterpart of isFrequencyReqLimited. It reads dailyImpressionCount and
	 * impressionTimes, which recordImpression fills.
	 */
	private static boolean isFrequencyImpLimited(PolicyState ps) {
		PolicySnapshot.FrequencyImpLimit f = ps.snapshot.rules.frequencyImp;
		//frequency_imp.daily
		if (f.daily > 0) {
			if (isSameDay(ps.history.dayStart)) {
				if (ps.history.dailyImpressionCount >= f.daily) {
					Logger.policyDenied("PolicyManager, request is denied by frequency_imp.daily : "+f.daily);
					Logger.notice("AdRequest is denied by daily-limit");
					return true;
				}
			}
		}
		
		//imp.limit, imp.period
		if (f.period > 0 && f.limit > 0) {
			if (ps.history.impressionTimes.size() >= f.limit) {		
				long oldTimestamp = (Long) ps.history.impressionTimes.peek();
				long diffSeconds = (System.currentTimeMillis() - oldTimestamp)/1000;
				if (diffSeconds < f.period) {
					Logger.policyDenied("PolicyManager, request is denied by frequency_imp.limit : "+f.limit);
					Logger.notice("AdRequest is denied by limit");
					return true;
				}
			}
		}
		
		//imp.weight
		if (f.weight >= 0 && f.weight <= 100) {
			double rndval = Math.random()*100;
			if (rndval >= f.weight) {
				Logger.policyDenied("PolicyManager, request is denied by frequency_imp.weight : "+f.weight);
				Logger.notice("AdRequest is denied by weight");
				return true;
			}
		}
		
		Logger.policy("PolicyManager, no frequency_imp option is denied.");
		return false;
	}
	
	/**
	 * Decides whether the reject rule targets this SDK, whose version is fixed here as 3.12.0.
	 * With no version criteria at all, every version matches. Otherwise a listed exact version or
	 * the sdkFrom..sdkTo range matches. A single bound is open-ended: sdkFrom 3.10 alone matches
	 * 3.12.0.
	 */
	private static boolean isSdkRejected(PolicySnapshot.RejectRule r) {
		String myVersion = "3.12.0";
		String fromVersion = r.sdkFrom;
		String toVersion = r.sdkTo;
		
    	//if reject.sdk, reject.sdk_from, reject.sdk_to do not exist than match all sdk
		if (r.sdkVersions.size() == 0 && TextUtils.isEmpty(r.sdkFrom) && TextUtils.isEmpty(r.sdkTo)) {
			Logger.policy("PolicyManager, all sdk is matched.");
			return true;
		} 
		
		//now, at least one matching option exists.
		//match reject.sdk version
		if (r.sdkVersions.size() > 0) {
			for (Iterator iter=r.sdkVersions.iterator(); iter.hasNext(); ) {
				String ver = (String) iter.next();
				if (ver.equals(myVersion)) {
					Logger.policy("PolicyManager, reject.sdk is matched : "+myVersion);
					return true;
				}
			}
		}

		//match reject.sdk_from and reject.sdk_to option
		if (!TextUtils.isEmpty(r.sdkFrom) && !TextUtils.isEmpty(r.sdkTo)) {
			// Both bounds are inclusive. With sdkTo 3.12, isVersionAtLeast("3.12", "3.12.0") is
			// true because the missing third part counts as 0.
			if (isVersionAtLeast(myVersion, fromVersion) && isVersionAtLeast(toVersion, myVersion)) {
				Logger.policy("PolicyManager, reject.sdk_from and reject.sdk_to is matched : "+myVersion);
				return true;
			}
		} else {
			//match sdk.from option
			if (!TextUtils.isEmpty(r.sdkFrom) && isVersionAtLeast(myVersion, fromVersion)) {
				Logger.policy("PolicyManager, reject.sdk_from is matched : "+myVersion);
				return true;
			}
			//match sdk.to option
			if (!TextUtils.isEmpty(r.sdkTo) && isVersionAtLeast(toVersion, myVersion)) {
				Logger.policy("PolicyManager, reject.sdk_to is matched : "+myVersion);
				return true;
			}
		}
		Logger.policy("PolicyManager, no sdk is matched.");
		return false;
	}
	
	/*
	compare to version each other(compare format x.x.x.x)
	1. if a is newer or equal then return true
	2. if b is newer then return false
	 */
	private static boolean isVersionAtLeast(String a, String b) {
		// split takes a regular expression, so the dot is placed in a character class to match it
		// literally.
		String[] aarr = a.split("[.]");
		String[] barr = b.split("[.]");
		// A part that is missing from the shorter string, or is not numeric, counts as 0. So 1.2
		// equals 1.2.0, and 1.x equals 1.0. Example: 3.12.0 against 3.9.5 sees 3 equal 3, then 12
		// above 9, and returns true.
		int maxlen = Math.max(aarr.length, barr.length);
		for (int i = 0; i < maxlen; i++) {
			int af = 0;
			int bf = 0;
			
			try {
				af = Integer.parseInt(aarr[i]);
			} catch (Exception e) {
				af = 0;
			}
			
			try {
				bf = Integer.parseInt(barr[i]);
			} catch (Exception e) {
				bf = 0;
			}
			
			if (af < bf) {
				return false;
			} else if (af > bf) {
				return true;
			}
		}
		
		// Every part was equal, so equal versions count as at least.
		return true;
	}
	
	/**
	 * True when at least interval seconds have passed since saveTimestamp last ran for this slot,
	 * or when no policy could be loaded. A slot that was never stamped, or was reset by
	 * clearTimestamp, reads 0 and passes.
	 */
	public static boolean isIntervalElapsed(Context context, String slotId) {
		boolean ok = true;
		PolicyState ps = getPolicy(context, slotId);
		if (ps != null) {
			SharedPreferences prefs = context.getSharedPreferences("com.skplanet.tad.policy.timestamp", Context.MODE_PRIVATE);
			long prevTimestamp = prefs.getLong(slotId, 0);
			int interval = ps.snapshot.interval;
			
			Logger.policy("Policy process  Time : " +(System.currentTimeMillis() - prevTimestamp) );
			Logger.policy("Policy interval Time : " + interval*1000);
			
			// The 1000L literal does the multiplication in long. The default 86400 gives
			// 86,400,000 ms.
			if (System.currentTimeMillis() - prevTimestamp < interval*1000L) {
				ok = false;
			}
		}
		
		return ok;
	}
	
	/**
	 * Reports a change when the slot cannot be loaded. A slot without a saved snapshot has
	 * revision -1, so any other value also reports a change.
	 */
	public static boolean isRevisionChanged(Context context, String slotId, int revision) {
		PolicyState ps = getPolicy(context, slotId);
		if (ps == null) {
			return true;
		} else if (revision == ps.snapshot.revision) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 
	 * called when media call this api. 
	 * all policy condition is verified
	 */
	public static boolean canRequestAd(Context context, String slotId) {
		boolean can = true;
		Logger.policy("PolicyManager, check policy... : "+slotId);
		PolicyState ps = getPolicy(context, slotId);
		
		// A slot whose policy cannot be loaded is allowed.
		if (ps == null) {
			return can;
		}
		
		// Revision == -1 이면 정책처리를 skip
		if (ps.snapshot.revision == -1) {
			
			Logger.policy("PolicyManager, revision is -1 so skip check policy");
			
		} else {
			
			// The else-if chain stops at the first denying check, so later checks and their random
			// weight draws are skipped.
			if (isBlacklisted(context, ps)) {
				can = false;
			} else if (isRejectedByRule(ps)) {
				
				can = false;
			} else if (isFrequencyReqLimited(ps)) {
				
				can = false;
			} else if (isFrequencyImpLimited(ps)) {
				
				can = false;
			}
		}
		
		return can;
	}
	
	/**
	 * Updates counters only for a slot already in the cache, for example after canRequestAd has
	 * loaded it; otherwise nothing is recorded. Each counter is kept only when its option is
	 * configured, and the history is saved only if something changed.
	 */
	public static void recordRequest(Context context, String slotId) {
		PolicyState ps = getCachedPolicy(slotId);
		boolean needSave = false;
		if (ps != null) {
			PolicySnapshot snapshot = ps.snapshot;
			PolicyHistory history = ps.history;
			
			// A new day resets all three daily counts, including impressions, before this request
			// is counted.
			if (!PolicyManager.isSameDay(history.dayStart)) {
				history.dayStart  = System.currentTimeMillis();
				history.dailyRejectCount = 0;
				history.dailyRequestCount = 0;
				history.dailyImpressionCount = 0;
			}
			
			boolean sdkRejected = isSdkRejected(snapshot.rules.reject);
			// Rejected requests are counted only when the reject rule targets this version and its
			// daily option is not -1. isRejectedByRule enforces the count only when daily is above
			// 0.
			boolean rejectDailyEnabled = sdkRejected && (snapshot.rules.reject.daily != -1);
			if (rejectDailyEnabled) {
				history.dailyRejectCount++;
				needSave = true;
			}
			
			// The request count has no SDK version condition; it runs whenever frequency_req.daily
			// is not -1.
			if (snapshot.rules.frequencyReq.daily != -1) {
				history.dailyRequestCount++;
				needSave = true;
			}
			
			int size = snapshot.rules.reject.limit;
			if (sdkRejected
					&& snapshot.rules.reject.period > 0 && size > 0) {
				// When the queue is at limit, the head is dropped before the new time is added.
				// Keeping limit entries lets the head serve as the window start in
				// isRejectedByRule.
				if (history.rejectTimes.size() >= size) {
					history.rejectTimes.poll();
				}
				history.rejectTimes.add(System.currentTimeMillis());
				needSave = true;
			}
			
			// Same bounded-queue update for the request window read by isFrequencyReqLimited.
			size = snapshot.rules.frequencyReq.limit;
			if (snapshot.rules.frequencyReq.period > 0 && size > 0) {
				if (history.requestTimes.size() >= size) {
					history.requestTimes.poll();
				}
				history.requestTimes.add(System.currentTimeMillis());
				needSave = true;
			}
			
			if (needSave) {
				PolicyManager.saveHistory(context, slotId, history);
			}
		}
	}
	
	/**
	 * Impression counterpart of recordRequest, with no SDK version condition. It also resets the
	 * daily counts when a new day begins.
	 */
	public static void recordImpression(Context context, String slotId) {
		PolicyState ps = getCachedPolicy(slotId);
		boolean needSave = false;
		if (ps != null) {
			PolicySnapshot snapshot = ps.snapshot;
			PolicyHistory history = ps.history;
			
			if (!PolicyManager.isSameDay(history.dayStart)) {
				history.dayStart  = System.currentTimeMillis();
				history.dailyRejectCount = 0;
				history.dailyRequestCount = 0;
				history.dailyImpressionCount = 0;
			}
			
			// Counted whenever frequency_imp.daily is not -1, even though isFrequencyImpLimited
			// enforces it only above 0.
			if (snapshot.rules.frequencyImp.daily != -1) {
				history.dailyImpressionCount++;
				needSave = true;
			}
			
			int size = snapshot.rules.frequencyImp.limit;
			if (snapshot.rules.frequencyImp.period > 0 && size > 0) {
				if (history.impressionTimes.size() >= size) {
					history.impressionTimes.poll();
				}
				history.impressionTimes.add(System.currentTimeMillis());
				needSave = true;
			}
			
			if (needSave) {
				PolicyManager.saveHistory(context, slotId, history);
			}
		}
	}
	
	/**
	 * Removes the cached state and both files, so the next getPolicy starts from a default
	 * snapshot and history. The interval timestamp in SharedPreferences is left untouched.
	 */
	public static void deletePolicy(Context context, String slotId) {
		policyCache.remove(slotId);
		String rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "syrupad_policy";
		File rootDir = new File(rootPath);
		if (rootDir.exists()) {
			//delete snapshot
			File snapshotFile = new File(rootDir.getAbsolutePath() + File.separator + slotId + ".snapshot");
			snapshotFile.delete();
			
			//delete history
			File historyFile = new File(rootDir.getAbsolutePath() + File.separator + slotId + ".history");
			historyFile.delete();
		}
		Logger.policy("PolicyManager, policy snapshot and history is deleted. id : "+slotId);
	}
	
	/**
	 * commit writes synchronously, so the caller blocks until the timestamp is stored.
	 */
	public static void saveTimestamp(Context context, String slotId) {
		SharedPreferences prefs = context.getSharedPreferences("com.skplanet.tad.policy.timestamp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(slotId, System.currentTimeMillis());
		editor.commit();
	}
	
	public static void clearTimestamp(Context context, String slotId) {
		SharedPreferences prefs = context.getSharedPreferences("com.skplanet.tad.policy.timestamp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(slotId, 0);
		editor.commit();
	}
	
	/**
	 * Returns -1 when the policy cannot be loaded, the same value a default snapshot carries.
	 */
	public static int getRevision(Context context, String slotId) {
		PolicyState ps = getPolicy(context, slotId);
		if (ps == null) {
			return -1;
		} else {
			return ps.snapshot.revision;
		}
	}
	
	/**
	 * Overwrites the slot's history file with the whole object. I/O errors are printed and
	 * swallowed, so the in-memory history in the cache stays current even when the file is not.
	 */
	public static void saveHistory(Context context, String slotId, PolicyHistory history) {
		if (history != null) {
			try {
				String rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "syrupad_policy";
				File rootDir = new File(rootPath);
				rootDir.mkdirs();
	
				FileOutputStream fos = new FileOutputStream(rootDir.getAbsolutePath() + File.separator + slotId + ".history");
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(history);
					oos.close();
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.policy("PolicyManager, policy hostory is saved. id : "+slotId);
			Logger.policyDump(history.toString());
		}
	}
	
	/**
	 * Writes only the snapshot file and does not touch the cache. A slot already cached keeps its
	 * old snapshot until deletePolicy removes the entry.
	 */
	public static void saveSnapshot(Context context, String slotId, PolicySnapshot snapshot) {
		if (snapshot != null) {
			//save policy data as file
			try {
				String rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "syrupad_policy";
				File rootDir = new File(rootPath);
				rootDir.mkdirs();
				
				FileOutputStream fos = new FileOutputStream(rootDir.getAbsolutePath() + File.separator + slotId + ".snapshot");
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(snapshot);
					oos.close();
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.policy("PolicyManager, policy snapshot is saved. id : "+slotId+", revision : "+snapshot.revision);
			Logger.policyDump(snapshot.toString());
		}
	}
}
