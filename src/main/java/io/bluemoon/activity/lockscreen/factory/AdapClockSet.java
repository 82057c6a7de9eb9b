package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

/**
 * The clock settings list: style (font) and position. Item ids are the rows' string ids.
 */
public class AdapClockSet extends AdapSettingRows {
	private final int[] arrPositionStrId = {R.string.lsTop, R.string.lsMiddle, R.string.lsBottom};

	public AdapClockSet(Context context) {
		super(context, new int[]{R.string.clockStyle, R.string.clockPosition});
	}

	@Override
	protected String getValue(int strId) {
		int valueId = strId == R.string.clockStyle
				? LockScreenHelper.arrClockFontStrId[LockScreenHelper.getClockFontPos(context)]
				: arrPositionStrId[LockScreenHelper.getClockLocation(context)];
		return context.getString(valueId);
	}
}
