package com.igaworks.adpopcorn.activity.layout;

import android.graphics.Color;

import com.igaworks.adpopcorn.pluslock.IgawPlusLock;

/**
 * Told whether the lock screen is on after it was switched: shows the state in the menu and on the
 * top bar's switch, and says so when the switch did not take.
 */
class ActivateLockListener implements IgawPlusLock.ActivateCallback {

	private final ApOfferWallLayout layout;
	private final boolean isActivate;

	ActivateLockListener(ApOfferWallLayout layout, boolean isActivate) {
		this.layout = layout;
		this.isActivate = isActivate;
	}

	@Override
	public void onActivateResult(boolean active) {
		layout.lockScreenActive = active;
		if (layout.lockStatusText != null) {
			layout.lockStatusText.setText(active ? layout.stringResources.plusLockOnText : layout.stringResources.plusLockOffText);
			layout.lockStatusText.setTextColor(Color.parseColor(active ? "#4b79cd" : "#323232"));
		}
		if (layout.lockIcon != null) {
			TopLockBanner.showLockState(layout.lockIcon, active);
		}
		if (active) {
			layout.setLockBannerHidden(true);
		}
		if (active != isActivate) {
			layout.showErrorDialog(layout.stringResources.dialogTitle, layout.stringResources.requestFailedMessage, false);
		}
	}
}
