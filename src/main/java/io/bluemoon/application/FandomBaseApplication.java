package io.bluemoon.application;

import android.app.Application;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.helper.LogHelper;
import io.bluemoon.helper.PointHelper;

/**
 * The app's Application: gives the helpers that keep a static Context theirs at start, names the
 * launcher that every screen goes back to when it was not started through it, and knows the
 * screen in front.
 */
public class FandomBaseApplication extends Application {
	private FandomBaseActivity currentFandomActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		RequestData.init(this);
		DBHandler.init(this);
		ParseHelper.init(this);
		PointHelper.init(this);
		LogHelper.init(this);
		MainUserCtrl.init(this);
	}

	public Class<?> getSplashActivityClass() {
		return SplashBaseActivity.class;
	}

	public FandomBaseActivity getCurrentFandomActivity() {
		return currentFandomActivity;
	}

	public void setCurrentFandomActivity(FandomBaseActivity activity) {
		currentFandomActivity = activity;
	}
}
