/*
 * Supplies the bubble settings rows. The base adapter draws each title and calls getValue with
 * that row's string id. getValue reads the current setting from LockScreenHelper and turns
 * booleans into on/off or male/female labels.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

/**
 * The bubble settings list. Each row's item id is its title's string id; the sub text shows the
 * current value.
 */
public class AdapBubbleSet extends AdapSettingRows {

	public AdapBubbleSet(Context context) {
		super(context, new int[]{R.string.showBubble, R.string.myLsName, R.string.starLsName, R.string.bubbleStyle,
				R.string.myGender, R.string.starGender});
	}

	@Override
	protected String getValue(int strId) {
		// Ids are compared in order; a title id matching none of the first five reaches the else
		// and is shown as the star's gender.
		if (strId == R.string.showBubble) {
			return context.getString(LockScreenHelper.getShowBubble(context) ? R.string.lsOn : R.string.lsOff);
		} else if (strId == R.string.myLsName) {
			return LockScreenHelper.getMyName(context);
		} else if (strId == R.string.starLsName) {
			return LockScreenHelper.getStarName(context);
		} else if (strId == R.string.bubbleStyle) {
			// getBubbleStyle yields a string resource id rather than text, so it goes through
			// getString.
			return context.getString(LockScreenHelper.getBubbleStyle(context));
		} else if (strId == R.string.myGender) {
			return context.getString(LockScreenHelper.getMyGender(context) ? R.string.lsMale : R.string.lsFemale);
		} else {
			return context.getString(LockScreenHelper.getStarGender(context) ? R.string.lsMale : R.string.lsFemale);
		}
	}
}
