package io.bluemoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.helper.NativeAdHelper;

/**
 * The launcher. It marks the app as started through it (isAppFromSplash, which every
 * FandomBaseActivity checks), sends the daily retention, restores the stored login and opens the
 * screen named by the "StartActivity" extra, else the main screen, handing on the other extras.
 */
public class SplashBaseActivity extends AppCompatActivity {
	public static boolean isAppFromSplash = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		isAppFromSplash = true;

		LogHelper.retention();
		NativeAdHelper.onSplash(this);
		MainUserCtrl.getInstance().autoLogin();

		Class<?> target = EachStarActivity.class;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("StartActivity") != null) {
			try {
				target = Class.forName(extras.getString("StartActivity"));
			} catch (ClassNotFoundException e) {
				System.out.println("StartActivity not found : " + e);
			}
			extras.remove("StartActivity");
		}

		Intent intent = new Intent(this, target);
		if (extras != null) intent.putExtras(extras);
		if (getIntent().getType() != null) intent.setType(getIntent().getType());
		startActivity(intent);
		finish();
	}
}
