package io.bluemoon.activity.lockscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.daltator.fandomMainLibrary.R;

/**
 * The lock screen, shown over the keyguard by ScreenService when the screen goes off. Back does
 * nothing: it closes only by dragging the pivot onto a target (Fm_Lockscreen).
 */
public class LockScreenActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_lockscreen);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.flMain, new Fm_Lockscreen()).commit();
		}
	}

	@Override
	public void onBackPressed() {
	}
}
