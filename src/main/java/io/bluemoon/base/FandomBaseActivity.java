/*
 * Base activity that inflates the layout passed to its constructor, reads fandom arguments from
 * saved state or the launching intent, and restarts the task through the splash activity when the
 * app was not entered from there. After a splash start, a top-level instance also registers for
 * push, checks the app version and shows the interstitial dialogs, and the ad view is bound unless
 * the timeline banner mode is nonzero. Main fragments are cached one per class and swapped into
 * the flMain container by replaceMainFragment, which records the first and the current main
 * fragment. onBackPressed asks the current main fragment before popping the back stack, and the
 * lifecycle callbacks forward to analytics, ads and session tracking.
 */
package io.bluemoon.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.igaworks.IgawCommon;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.ad.AdManager;
import io.bluemoon.application.FandomBaseApplication;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.dialog.Fm_Dlg_InterstitialBanner;
import io.bluemoon.dialog.Fm_Dlg_InterstitialNoti;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.gcm.GCMRegisterHelper;
import io.bluemoon.helper.FinishHelper;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.NativeAdHelper;
import io.bluemoon.helper.VersionChecker;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.FragmentUtil;
import io.bluemoon.utils.L;

import java.util.HashMap;

public class FandomBaseActivity extends AppCompatActivity {
	protected FandomBaseApplication	fandomApp;
	/**
	 * One cached fragment per class; getFragment reuses it unless newInstance is set, in which
	 * case the new fragment overwrites the entry.
	 */
	HashMap<Class<?>, FragmentBase>	mpFragmentByClass	= new HashMap<>();
	/**
	 * Set by setCurrMainStepFragment; its allowBackPressed() can veto back presses.
	 */
	private FragmentWithAllowBackPressed currMainStepFragment = null;
	/**
	 * Set only once, by the first setCurrMainStepFragment call; onBackPressedInTop compares it
	 * with the current fragment to decide whether back should leave through FinishHelper.
	 */
	private FragmentWithAllowBackPressed firstMainFragment = null;
	/**
	 * Bit flags, compared as a whole mask by isBarItemVisibleCheck.
	 */
	private int mBarItemVisible = 0;
	protected Bundle args;
	/**
	 * -1 means none; it is filled from the "extraRun" extra and reset to -1 on every onPause, so
	 * hasExtraRun is true only until the first pause.
	 */
	protected int extraRun = -1;
	protected int gnbViewID = 0;
	/**
	 * 0 means the ad view is bound in onCreate; it is nonzero only for EachStarActivity with
	 * native ads enabled.
	 */
	public int timeLineBannerMode = 0;
	/**
	 * Must already be true when onCreate runs to enable the push, version and interstitial step;
	 * it also selects the list icon instead of the back arrow.
	 */
	protected boolean isTop = false;

	public boolean isDestroyed = false;
	private int contentLayoutResID;

	public FandomBaseActivity(int contentLayoutResID) {
		this.contentLayoutResID = contentLayoutResID;
		this.flMain = 0;
	}
	
	public FandomBaseActivity(int contentLayoutResID, int flMain) {
		this.contentLayoutResID = contentLayoutResID;
		this.flMain = flMain;
	}

	/**
	 * 0 when the single-argument constructor is used; replaceMainFragment passes it as the
	 * container id to FragmentUtil.
	 */
	protected int flMain;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before initToolbar, which looks up the toolbar inside this layout.
		setContentView(contentLayoutResID);
		
		checkHasThrowArguments(savedInstanceState);
		// The cast requires the application class to be FandomBaseApplication.
		fandomApp = (FandomBaseApplication) getApplicationContext();
		initToolbar();

		// Not started through the splash screen: restart the task from it, passing the original extras along.
		if (!SplashBaseActivity.isAppFromSplash) {
			Intent newIntent = new Intent(this, fandomApp.getSplashActivityClass());
			Bundle args = new Bundle();
			args.putString("StartActivity", this.getClass().getName());
			Intent oldIntent = this.getIntent();
			if (oldIntent != null) {
				if (oldIntent.getExtras() != null) {
					args.putAll(oldIntent.getExtras());
				}
				newIntent.setType(oldIntent.getType());
			}

			ActivityUtil.makeRestartActivityTask(this, newIntent, args);
			
			// onCreate still returns normally after finish(), so subclass code after
			// super.onCreate keeps running, with vAd left null.
			finish();
		}
        else {
            // checkPlayServices runs only for top activities because of the short-circuit; on
            // failure it may show a dialog or finish, and it skips registration either way.
            if (this.isTop && checkPlayServices()) {
                GCMRegisterHelper.getInstance().registe(getApplicationContext());

				new VersionChecker(this).check();
				Fm_Dlg_InterstitialNoti.show(this, 1);

				Fm_Dlg_InterstitialBanner.show(getSupportFragmentManager());
            }

			initTimeLineBannerMode();
			// When the mode is nonzero, vAd stays null and every ad helper below does nothing.
			if (timeLineBannerMode == 0)
				vAd = AdManager.getInstance().bindAd(this);
        }
	}

		/**
		 * Returns true only on SUCCESS. A user-recoverable error shows the Play Services dialog
		 * with request code 9000, and any other error finishes the activity.
		 */
		private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			} else {
				System.out.println(" 구글 서비스 등록 실패 : This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * The toolbar is optional; without R.id.toolbar no support action bar is set, which is why the
	 * title and icon setters check for null.
	 */
	public void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setHomeAsUpIndicator(R.drawable.ab_back);
		}
	}

	private View vAd;

	public void goneAds() {
		if (!CommonUtil.hasNull(vAd)) {
			vAd.setVisibility(View.GONE);
		}
	}
	
	public void showAds() {
		if (!CommonUtil.hasNull(vAd)) {
			vAd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * If vAd already has a parent, it is detached and replaced by a freshly bound ad view before
	 * being added; addAds instead moves the same view.
	 */
	public void addAdsActivity(ViewGroup view) {
		if (!CommonUtil.hasNull(vAd, view)) {
			if (vAd.getParent() != null) {
				((ViewGroup) vAd.getParent()).removeView(vAd);
				vAd = AdManager.getInstance().bindAd(this);
			}
			view.addView(vAd);
		}
	}
	
	public void addAds(ViewGroup view) {
		if (!CommonUtil.hasNull(vAd, view)) {
			if (vAd.getParent() != null) {
				((ViewGroup) vAd.getParent()).removeView(vAd);
			}
			view.addView(vAd);
		}
	}
	
	public View getAds() {
		if (!CommonUtil.hasNull(vAd)) {
			return vAd;
		}
		return null;
	}

	/**
	 * Example: an EachStarActivity with native ads and a stored "timeLineBannerMode" of 1 gets
	 * mode 1, so no banner is bound; every other activity gets 0.
	 */
	private void initTimeLineBannerMode() {
		timeLineBannerMode = 0;
		if (this instanceof EachStarActivity && NativeAdHelper.isAbleNativeAd(this)) {
			timeLineBannerMode = AdManager.getInstance().getSp(this, "timeLineBannerMode", 0);
		}
	}

	@Override public void onStart() {
		super.onStart();
		boolean sendView = true;
		
		// EachStarActivity still starts tracking but without sending a screen view.
		if ( this instanceof EachStarActivity) {
			sendView = false;
		}
		GAHelper.activityOnStart(this, sendView);
	}

	@Override public void onStop() {
		GAHelper.activityOnStop(this);
		super.onStop();
	}
	
	@Override protected void onResume() {
		super.onResume();
		fandomApp.setCurrentFandomActivity(this);
		AdManager.getInstance().onResume(this);
		IgawCommon.startSession(this);
	}
	
	@Override protected void onPause() {
		AdManager.getInstance().onPause(this);
		extraRun = -1;
		IgawCommon.endSession();
		// Undoes the onResume registration, but only if the application still points at this
		// activity.
		clearActivityReferences();
		super.onPause();
	}

	@Override protected void onDestroy() {
		// Set first, so code that checks the flag sees it during the cleanup below.
		isDestroyed = true;
		clearActivityReferences();
		AdManager.getInstance().onDestroy(this);

		super.onDestroy();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are also forwarded to FileUploader so uploads started from this screen
		// receive their picked data.
		FileUploader.get().onActivityResult(this, requestCode, resultCode, data);
	}

	protected boolean hasExtraRun() { return extraRun >= 0; }

	/**
	 * Source precedence: a non-empty saved "ARGUMENTS" bundle wins, for example after rotation;
	 * otherwise the intent extras are used, and an empty or missing source leaves the defaults in
	 * place.
	 */
	private void checkHasThrowArguments(Bundle savedInstanceState) {
		Bundle bSource = null;

		if (savedInstanceState != null) {
			bSource = savedInstanceState.getBundle("ARGUMENTS");
		}

		if ((bSource == null || bSource.size() == 0)
				&& this.getIntent().getExtras() != null) {
			bSource = this.getIntent().getExtras();
			// A restart through the splash passes the extras on, so extraRun stays for the screen
			// that runs it.
			if (SplashBaseActivity.isAppFromSplash) this.getIntent().removeExtra("extraRun");
		}

		if (bSource != null && bSource.size() > 0) {
			setThrowArgument(bSource);
		}
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// args is not assigned in this class, so ARGUMENTS is saved only when a subclass fills it.
		if (args != null && args.size() > 0) {
			outState.putBundle("ARGUMENTS", args);
		}
	}
	
	/**
	 * Reads extraRun with a default of -1, builds the DTO, then removes "extraRun" from the same
	 * bundle so reusing it does not trigger the run again.
	 */
	public void setThrowArgument(Bundle bundle) {
		extraRun = bundle.getInt("extraRun", -1);
		parseFandomInfoBaseDTO(bundle);
		bundle.remove("extraRun");
	}
	
	/**
	 * A Parcelable stored under CLASS_NAME wins. Otherwise, a missing artistID also resets isMan
	 * to the default (false), even if isMan was passed, and a missing fandomName falls back to the
	 * string resource.
	 */
	private void parseFandomInfoBaseDTO(Bundle bundle) {
		fandomInfoBaseDTO = bundle.getParcelable(FandomInfoBaseDTO.CLASS_NAME);
		if (fandomInfoBaseDTO == null) {
			String artistID = bundle.getString("artistID");
			String fandomName = bundle.getString("fandomName");
			boolean isMan = bundle.getBoolean("isMan", true);
			if (artistID == null) {
				artistID = getArtistID();
				isMan = isMan();
			}
			if (fandomName == null) fandomName = getFandomName();
			fandomInfoBaseDTO = new FandomInfoBaseDTO(artistID, fandomName, isMan);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// The toolbar home button behaves like the back key.
		if (menuItem.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onBackPressed() {
		if (checkAllowBackPressed()) return;

		// Pops one entry; when it was the last entry on a top activity, the icon switches back to
		// the list icon. popBackStack throws IllegalStateException after state is saved, and that
		// case is swallowed, so back does nothing then.
		int backStackCount = getBackStackEntryCount();
		if (backStackCount > 0) {
			try {
				getSupportFragmentManager().popBackStack();
			if (backStackCount == 1 && isTop) {
				setHomeAsUpIndicator_List();
			}
			} catch (IllegalStateException e) {}
			
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * True means the current main fragment refuses the back press.
	 */
	private boolean checkAllowBackPressed() {
		return currMainStepFragment != null && !currMainStepFragment.allowBackPressed();
	}

	@Override public void setTitle(int titleId) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(titleId);	
		}
	}
	
	@Override public void setTitle(CharSequence title) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
	}

	public <T extends FragmentWithAllowBackPressed> T replaceMainFragment(Class<T> fmClass, boolean addBack) {
		return replaceMainFragment(fmClass, null, addBack);
	}
	
	public <T extends FragmentWithAllowBackPressed> T replaceMainFragment(Class<T> fmClass, Bundle bundle, boolean addBack) {
		return replaceMainFragment(fmClass, bundle, addBack, false);
	}
	
	/**
	 * With a cached fragment that is already current (and newInstance false), no transaction runs
	 * and the current fragment is returned. Otherwise the icon is set first: the list icon if no
	 * main fragment was registered yet and isTop is set, otherwise back. The fragment is then
	 * registered and replaced into flMain. The final cast is unchecked.
	 */
	public <T extends FragmentWithAllowBackPressed> T replaceMainFragment(Class<T> fmClass, Bundle bundle, boolean addBack, boolean newInstance) {
		FragmentWithAllowBackPressed fm = (FragmentWithAllowBackPressed) getFragment(fmClass, bundle, newInstance);
		
		if (!newInstance && isSameFragment(fm)) {//새 인스턴스를 만들었거나, 가장 상위에 있는 프레그먼트가 요청하는 Fragment 클래스와 다를때만 replace하자.
			L.p("같은 Fragment이므로 replace 하지 않는다. : " + fm);
			fm = currMainStepFragment;
		} else {
			if (firstMainFragment == null && isTop) {
				setHomeAsUpIndicator_List();
			} else {
				setHomeAsUpIndicator_Back();
			}
			
			setCurrMainStepFragment(fm);
			
			FragmentUtil.replaceFragment(this, flMain, fm, addBack);
		}
		
		return (T) fm;
	}
	
	public void setHomeAsUpIndicator_List() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_ab_list);
		}
	}
	
	public void setHomeAsUpIndicator_Back() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ab_back);
		}
	}
	
	public void setHomeAsUpIndicator_X() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_ab_x);
		}
	}
	
	
	/**
	 * Goes through getFragment, so it creates and caches an instance when none exists for the
	 * class.
	 */
	public <T extends FragmentBase> boolean isSameFragment(Class<T> fmClass) {
		FragmentBase result = getFragment(fmClass);
		return isSameFragment(result);
	}

	public boolean isSameFragment(FragmentBase result) {
		return currMainStepFragment != null && currMainStepFragment.equals(result);
	}

	public <T extends FragmentBase> FragmentBase getFragment(Class<T> fmClass) {
		return getFragment(fmClass, null);
	}

	public <T extends FragmentBase> FragmentBase getFragment(Class<T> fmClass, Bundle bundle) {
		return getFragment(fmClass, bundle, false);
	}

	/**
	 * newInstance skips the cache lookup, and the new fragment then replaces the map entry.
	 * Instantiation needs a public no-argument constructor; if that fails, the exception is logged
	 * and fm stays null.
	 */
	public <T extends FragmentBase> FragmentBase getFragment(Class<T> fmClass, Bundle bundle, boolean newInstance) {
		FragmentBase fm = null;

		if (!newInstance) {
            fm = mpFragmentByClass.get(fmClass); //항상 새로운 인스턴스가 필요한 프레그먼트의 경우엔 fm==null 나와야한다.
		}

        if (fm == null) {
			try {
				fm = fmClass.newInstance();
                mpFragmentByClass.put(fmClass, fm);
			} catch (InstantiationException e) {
				L.p(e.toString());
			} catch (IllegalAccessException e) {
				L.p(e.toString());
			}
		}
		
		// Bundle keeps identity equals, so any bundle other than the fragment's current arguments
		// object is applied.
		if (bundle != null && !bundle.equals(fm.getArguments())) {
			fm.setMemberArguments(bundle);
		}
		
		return fm;
	}
	
	public boolean isBarItemVisibleCheck(int option) {
		// Example: a mask of 0b101 with option 0b100 gives true, and with option 0b110 gives
		// false.
		return (mBarItemVisible & option) == option;
	}
	
	public void setBarItemVisible(int option) {
		// The menu is rebuilt only when the mask actually changes.
		if (mBarItemVisible != option) {
			mBarItemVisible = option;
			supportInvalidateOptionsMenu();
		}
	}

	public boolean hasBackStackFragment() {
		return getSupportFragmentManager().getBackStackEntryCount() > 0;
	}
	
	public int getBackStackEntryCount() {
		return getSupportFragmentManager().getBackStackEntryCount();
	}

	// Default fandom values used when none were passed in.

	public final String getArtistID() {
		return "280229";
	}
	
	public final String getFandomName() {
		return getString(R.string.starName);
	}
	
	public final boolean isMan() {
		return false;
	}

	protected FandomInfoBaseDTO fandomInfoBaseDTO;
	public boolean isReloadRecentVisited;

	/**
	 * Lazily builds the default DTO when no arguments produced one.
	 */
	public final FandomInfoBaseDTO getFandomInfoBaseDTO() {
		if (fandomInfoBaseDTO == null) {
			fandomInfoBaseDTO = new FandomInfoBaseDTO(getArtistID(), getFandomName(), isMan());
		}
		return fandomInfoBaseDTO;
	}

	private void clearActivityReferences() {
		FandomBaseActivity currentActivity = fandomApp.getCurrentFandomActivity();
		// The check keeps a newer activity's registration, made in its own onResume before this
		// one pauses or is destroyed, from being wiped.
		if (null != currentActivity && currentActivity.equals(this)) {
			fandomApp.setCurrentFandomActivity(null);
		}
	}

	public void onBackPressedInTop(boolean isTop) {
		// For non-top screens, super.onBackPressed goes straight to the framework, bypassing this
		// class's fragment logic.
		if(!isTop) {
			super.onBackPressed();
			return;
		}

		if (currMainStepFragment != null && !currMainStepFragment.allowBackPressed()) return;

		// At the first main fragment, FinishHelper decides whether leaving is allowed; if the
		// framework back throws, the activity is finished instead.
		if (firstMainFragment == currMainStepFragment) {
			if (FinishHelper.onBackPressed(this)) {
				try {
					super.onBackPressed();
				} catch (Exception e) {
					finish();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	public void setCurrMainStepFragment(FragmentWithAllowBackPressed currMainStepFragment) {
		// Marking the fragment as main makes its onResume call back here, so returning from the
		// back stack restores it as current.
		currMainStepFragment.setMainFragment(true);
		if (firstMainFragment == null) {
			firstMainFragment = currMainStepFragment;
		}
		this.currMainStepFragment = currMainStepFragment;
	}

	public FragmentWithAllowBackPressed getCurrMainStepFragment() {
		return currMainStepFragment;
	}
}
