package io.bluemoon.activity.lockscreen.factory;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.LockScreenImgDTO;

/** Chooses the lock screen's background; picked pictures are cropped to the screen (101/102). */
public class Fm_SelectBG extends Fm_SelectBase {

	@Override
	protected LockScreenImgDTO.LsImgType getImgType() {
		return LockScreenImgDTO.LsImgType.BG;
	}

	@Override
	protected int getPickRequestCode() {
		return 101;
	}

	@Override
	protected int getTitleId() {
		return R.string.lsBackground;
	}
}
