/*
 * Hosts Fm_Main as its main fragment and passes it a startWith value (0 for the default view, 1 to
 * open charge history) inside an arguments Bundle. The value comes from setThrowArgument and is
 * read by Fm_Main.setThrowArguments.
 */
package io.bluemoon.activity.pointcharge;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;

public class PointChargeActivity extends FandomBaseActivity {
	
	public int startWith = 0;	// 0: 기본, 1: 결제 이력 보기 
	
	public PointChargeActivity() {
		// Passes the activity layout and the container id that replaceMainFragment fills.
		super(R.layout.activity_point_charge, R.id.flMain);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.chargePlace);
		Bundle arguments = new Bundle();
		arguments.putInt("startWith", startWith);
		// Fm_Main reads the "startWith" key from this Bundle, so the key name must match in both
		// classes.
		replaceMainFragment(Fm_Main.class, arguments, false);
	}
	
	@Override
	public void setThrowArgument(Bundle intent) {
		super.setThrowArgument(intent);
		// Bundle.getInt returns 0 when the key is absent, which selects the default view.
		startWith = intent.getInt("startWith");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
