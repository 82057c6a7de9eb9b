/*
 * Maps numeric point-log codes to log types, each of which gives the string resource used as its
 * title in AdapterPointHistory. fromValue turns a code into a constant and falls back to INVALID
 * for any unknown code, so callers of getTitleID always get a constant to work with.
 */
package io.bluemoon.activity.pointcharge;

import com.daltator.fandomMainLibrary.R;

public enum PointLogType {
	/**
	 * Fallback for codes that match no constant, and also the match for -1 itself.
	 */
	INVALID(-1) {
		@Override
		public int getTitleID() {
			return R.string.invalidValue;
		}
	},
	POINT_CHARGE_ATTEND(1) {
		@Override
		public int getTitleID() {
			return R.string.attendanceReward;
		}
	},

	POINT_CHARGE_INSERT_MESSAGE(2) {
		@Override
		public int getTitleID() {
			return R.string.addMessageReward;
		}
	},
	/**
	 * 광고
	 */
	POINT_CHARGE_ADPOPCORN(100) {
		@Override
		public int getTitleID() {
			return R.string.pointChargeFromAd;
		}
	},
	/**
	 * 광고
	 */
	POINT_CHARGE_METAPS(101) {
		@Override
		public int getTitleID() {
			return R.string.pointChargeFromAd;
		}
	},
	/**
	 * 광고 Ad Sync
	 */
	POINT_CHARGE_AD_SYNC(102) {
		@Override
		public int getTitleID() {
			return R.string.pointChargeFromAd;
		}
	},
	/**
	 * 광고 APPANG
	 */
	POINT_CHARGE_APPANG(103) {
		@Override
		public int getTitleID() {
			return R.string.pointChargeFromAd;
		}
	},
	/**
	 * TAPJOY
	 */
	POINT_CHARGE_TABJOY(104) {
		@Override
		public int getTitleID() {
			return R.string.pointChargeFromAd;
		}
	},
	/**
	 * ADCOLONY
	 */
	POINT_CHARGE_ADCOLONY(105) {
		@Override
		public int getTitleID() {
			return R.string.pointChargeFromAd;
		}
	},
	// Use Type (1000~)
	POINT_USE_SUPPORT_PARTICIPATION(1000) {
		@Override
		public int getTitleID() {
			return R.string.supportParticipation;
		}
	},
	;
	
	/**
	 * Numeric code compared by fromValue; each constant has its own value.
	 */
	int value;
	PointLogType(int value) {
		this.value = value;
	}
	
	/**
	 * Scans constants in declaration order and stops at the first match, e.g. 104 gives
	 * POINT_CHARGE_TABJOY while 5 gives INVALID.
	 */
	public static PointLogType fromValue(int value) {
		PointLogType ret = null;
		for (PointLogType pointLogType : PointLogType.values()) {
			if (pointLogType.value == value) {
				ret = pointLogType;
				break;
			}
		}
		
		if (ret == null)
			ret = INVALID;
		
		return ret;
	}
	
	/**
	 * Each constant supplies its own override, so adding a constant requires a title resource.
	 */
	public abstract int getTitleID();
}
