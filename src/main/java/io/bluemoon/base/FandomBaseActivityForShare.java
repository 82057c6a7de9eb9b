package io.bluemoon.base;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;

/**
 * A FandomBaseActivity that can share to Facebook: it keeps the Facebook UiLifecycleHelper that the
 * share dialogs' pending calls are tracked with (getUiHelper) and passes it the lifecycle and the
 * activity results.
 */
public class FandomBaseActivityForShare extends FandomBaseActivity {
	private UiLifecycleHelper uiHelper;

	public FandomBaseActivityForShare(int contentLayoutResID) {
		super(contentLayoutResID);
	}

	public FandomBaseActivityForShare(int contentLayoutResID, int flMain) {
		super(contentLayoutResID, flMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		uiHelper = new UiLifecycleHelper(this, null);
		super.onCreate(savedInstanceState);
		uiHelper.onCreate(savedInstanceState);
	}

	public UiLifecycleHelper getUiHelper() {
		return uiHelper;
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onPause() {
		uiHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		uiHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
}
