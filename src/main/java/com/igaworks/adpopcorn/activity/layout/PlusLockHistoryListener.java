package com.igaworks.adpopcorn.activity.layout;

import com.igaworks.adpopcorn.pluslock.IgawPlusLock;

/** Told the lock screen's earnings: keeps them for the history header, then loads the history. */
class PlusLockHistoryListener implements IgawPlusLock.HistoryCallback {

	private final ApOfferWallLayout layout;

	PlusLockHistoryListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onHistoryLoaded(String unlockCount, String reward, int progress, boolean gaugeMode) {
		layout.lockCount = unlockCount;
		layout.lockReward = reward;
		layout.lockProgress = progress;
		layout.rewardGaugeMode = gaugeMode;
		layout.loadOfferHistory();
	}
}
