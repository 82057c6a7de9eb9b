/*
 * Fragment that can veto back presses (allowed by default) and, once the activity marks it as
 * main, re-registers itself as the current main fragment on each resume.
 */
package io.bluemoon.base;

public abstract class FragmentWithAllowBackPressed extends FragmentBase {

	public FragmentWithAllowBackPressed(int layoutID) {
		super(layoutID);
	}
	
	private boolean isMainFragment = false;

	public boolean allowBackPressed() {
		return true;
	}

	@Override public void onResume() {
		super.onResume();
		if (isMainFragment) {
			getRealActivity().setCurrMainStepFragment(this);
		}
	}

	public void setMainFragment(boolean isMainFragment) {
		this.isMainFragment = isMainFragment;
	}
}
