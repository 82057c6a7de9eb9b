package io.bluemoon.activity.lockscreen.factory;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.LockScreenImgDTO;

/** Chooses the unlock knob's image; picked pictures are cropped square (111/112). */
public class Fm_SelectPivot extends Fm_SelectBase {

	@Override
	protected LockScreenImgDTO.LsImgType getImgType() {
		return LockScreenImgDTO.LsImgType.Pivot;
	}

	@Override
	protected int getPickRequestCode() {
		return 111;
	}

	@Override
	protected int getTitleId() {
		return R.string.lsPivot;
	}
}
