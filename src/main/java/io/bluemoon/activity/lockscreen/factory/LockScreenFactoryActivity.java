package io.bluemoon.activity.lockscreen.factory;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

/**
 * Hosts the lock-screen setup (Fm_Main) and the image choosers that replace it (Fm_SelectBG,
 * Fm_SelectPivot, back returns to Fm_Main).
 */
public class LockScreenFactoryActivity extends FandomBaseActivity {
	private Bundle fmArgs = new Bundle();

	public LockScreenFactoryActivity() {
		super(R.layout.activity_lockscreen_factory, R.id.flMain);
	}

	/** isStartWithActive: turn the lock screen on as the setup opens. */
	public static void startActivity(FandomBaseActivity activity, boolean isStartWithActive) {
		Bundle args = new Bundle();
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		args.putBoolean("IS_START_WITH_ACTIVE", isStartWithActive);
		CommonUtil.startActivity(activity, LockScreenFactoryActivity.class, args);
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);
		fmArgs.putBoolean("IS_START_WITH_ACTIVE", bundle.getBoolean("IS_START_WITH_ACTIVE"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lockScreen);
		replaceMainFragment(Fm_Main.class, fmArgs, false);
	}

	/**
	 * Crops started from the activity itself (FileCroper.doCrop without a fragment) come back here
	 * with their plain request codes; Fm_Main handles them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102 || requestCode == 112 || requestCode == 122) {
			getFragment(Fm_Main.class).onActivityResult(requestCode, resultCode, data);
		}
	}
}
