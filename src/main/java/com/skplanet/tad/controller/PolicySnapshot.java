/*
 * Serializable per-slot policy: a revision, a request interval in seconds, and four rule groups
 * that PolicyManager evaluates. Every numeric option defaults to -1, which the checks treat as not
 * set. Empty lists and empty sdk strings likewise disable their criteria. The nested rule types
 * are non-static inner classes, so each holds a reference to its enclosing snapshot and is
 * serialized along with it.
 */
package com.skplanet.tad.controller;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PolicySnapshot implements Serializable {
	
	private static final long serialVersionUID = 331501399628760880L;
	
	/**
	 * Exact strings compared against the device id and the app's package name; an empty list
	 * disables that check.
	 */
	public class Blacklist implements Serializable {
		private static final long serialVersionUID = -3344811573001422033L;
		public List duidBlacklist = new ArrayList();
		public List mediaBlacklist = new ArrayList();
	}
	
	public class FrequencyReqLimit implements Serializable {
		private static final long serialVersionUID = -3494392108806585022L;
		/**
		 * daily caps events per calendar day. period (in seconds) together with limit caps events
		 * in a sliding window. weight is a 0-100 pass percentage. A daily, period or limit at -1
		 * is inactive, and a weight outside 0-100, such as -1, skips the draw.
		 */
		public int daily = -1;
		public int weight = -1;
		public int period = -1;
		public int limit = -1;
	}
	
	public class FrequencyImpLimit implements Serializable {
		private static final long serialVersionUID = 468191866355610352L;
		/**
		 * Same meaning as the request options, applied to impressions recorded by
		 * recordImpression.
		 */
		public int daily = -1;
		public int weight = -1;
		public int period = -1;
		public int limit = -1;
	}
	
	public class RejectRule implements Serializable {
		private static final long serialVersionUID = -2484801051216714755L;
		/**
		 * Same options as the frequency rules, but they take effect only when the version criteria
		 * below match this SDK.
		 */
		public int daily = -1;
		public int weight = -1;
		public int period = -1;
		public int limit = -1;
		/**
		 * Exact versions, or an inclusive sdkFrom..sdkTo range in dotted numeric form. When the
		 * list and both strings are all empty, every SDK version matches.
		 */
		public List sdkVersions = new ArrayList();
		public String sdkFrom = "";
		public String sdkTo = "";
	}
	
	public class PolicyRules implements Serializable {
		private static final long serialVersionUID = -2766212542808851324L;
		public Blacklist blacklist = new Blacklist();
		public FrequencyReqLimit frequencyReq = new FrequencyReqLimit();
		public RejectRule reject = new RejectRule();
		public FrequencyImpLimit frequencyImp = new FrequencyImpLimit();
	}
	
	/**
	 * -1 marks a default snapshot, which makes canRequestAd skip every rule.
	 */
	public int revision = -1;
	/**
	 * Minimum seconds between requests, checked by isIntervalElapsed; 86400 is one day.
	 */
	public int interval = 86400;
	public PolicyRules rules = new PolicyRules();  
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("================= snapshot ================").append("\n");
		sb.append("revision").append(" : ").append(revision).append("\n");
		sb.append("interval").append(" : ").append(interval).append("\n\n");
		
		if (rules.blacklist.duidBlacklist.size() > 0) {
			for (Iterator iter = rules.blacklist.duidBlacklist.iterator(); iter.hasNext();) {
				String data = (String) iter.next();
				sb.append("blacklist.duid").append(" : ").append(data).append("\n");
			}
		}
		
		if (rules.blacklist.mediaBlacklist.size() > 0) {
			for (Iterator iter = rules.blacklist.mediaBlacklist.iterator(); iter.hasNext();) {
				String data = (String) iter.next();
				sb.append("blacklist.media").append(" : ").append(data).append("\n");
			}
		}
		
		// Only options at 0 or above are printed, so a default snapshot lists just revision and
		// interval.
		if (rules.reject.daily >= 0) {
			sb.append("reject.daily").append(" : ").append(rules.reject.daily).append("\n");
		}
		
		// period and limit are printed as a pair whenever period is set, even if limit is still
		// -1.
		if (rules.reject.period >= 0) {
			sb.append("reject.period").append(" : ").append(rules.reject.period)
				.append(", ")
				.append("reject.limit").append(" : ").append(rules.reject.limit)
				.append("\n");
		}
		
		if (rules.reject.weight >= 0) {
			sb.append("reject.weight").append(" : ").append(rules.reject.weight).append("\n");
		}
		
		if (rules.reject.sdkVersions.size() > 0) {
			for (Iterator iter = rules.reject.sdkVersions.iterator(); iter.hasNext();) {
				String data = (String) iter.next();
				sb.append("reject.sdk").append(" : ").append(data).append("\n");
			}
		}
		
		if (!TextUtils.isEmpty(rules.reject.sdkFrom)) {
			sb.append("reject.sdk_from").append(" : ").append(rules.reject.sdkFrom).append("\n");
		}
		
		if (!TextUtils.isEmpty(rules.reject.sdkTo)) {
			sb.append("reject.sdk_to").append(" : ").append(rules.reject.sdkTo).append("\n");
		}
		
		if (rules.frequencyReq.daily >= 0) {
			sb.append("frequency_req.daily").append(" : ").append(rules.frequencyReq.daily).append("\n");
		}
		
		if (rules.frequencyReq.period >= 0) {
			sb.append("frequency_req.period").append(" : ").append(rules.frequencyReq.period)
				.append(", ")
				.append("frequency_req.limit").append(" : ").append(rules.frequencyReq.limit)
				.append("\n");
		}
		
		if (rules.frequencyReq.weight >= 0) {
			sb.append("frequency_req.weight").append(" : ").append(rules.frequencyReq.weight).append("\n");
		}
		
		if (rules.frequencyImp.daily >= 0) {
			sb.append("frequency_imp.daily").append(" : ").append(rules.frequencyImp.daily).append("\n");
		}
		
		if (rules.frequencyImp.period >= 0) {
			sb.append("frequency_imp.period").append(" : ").append(rules.frequencyImp.period)
				.append(", ")
				.append("frequency_imp.limit").append(" : ").append(rules.frequencyImp.limit)
				.append("\n");
		}
		
		if (rules.frequencyImp.weight >= 0) {
			sb.append("frequency_imp.weight").append(" : ").append(rules.frequencyImp.weight).append("\n");
		}
		
		return sb.toString();
	}
}
