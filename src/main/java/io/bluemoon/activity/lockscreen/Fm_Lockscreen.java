/*
 * Builds the lock screen's views once in initViews and keeps the clock current with a timer that
 * lives only between onResume and onPause. getDestList supplies the three targets, each pairing
 * its view, normal and hover images and fade-in animation with a Runnable. The unlock and app
 * Runnables finish the hosting activity. The menu Runnable only opens a list dialog. That dialog's
 * choices are told apart by comparing the item id with string ids, and most of them open a screen
 * through open, which also finishes the activity.
 */
package io.bluemoon.activity.lockscreen;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.GlideHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The plain lock screen: the chosen background, the clock, the star's bubble and the pivot.
 * Dragging the pivot onto a target unlocks (unlock), opens the app (app) or shows the menu
 * (AdapMenu: the write screen, or the login screen first, the main screen's photo or schedule tab, or the lock-screen settings).
 */
public class Fm_Lockscreen extends Fm_LockscreenBase {
	/**
	 * Assigned in initViews and read by getDestList, so the targets can be built only after the
	 * views exist.
	 */
	private ImageView ivDestUnlock, ivDestApp, ivDestMenu;
	private TextView tvTime, tvDate;
	/**
	 * A new Timer is made on each onResume because onPause cancels it, and a cancelled Timer
	 * cannot be scheduled again.
	 */
	private Timer timer;

	public Fm_Lockscreen() {
		super(R.layout.fm_lockscreen);
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		super.initViews(inflater, v);
		ImageView ivLsBG = (ImageView) v.findViewById(R.id.ivLsBG);
		File bgFile = LockScreenHelper.getImgFile(getActivity(), LockScreenImgDTO.LsImgType.BG);
		// With no stored background file, a bundled empty background drawable is shown instead.
		if (bgFile != null) {
			GlideHelper.display(getActivity(), bgFile, ivLsBG);
		} else {
			ivLsBG.setImageResource(R.drawable.ls_bg_empty_bg);
		}

		tvTime = (TextView) v.findViewById(R.id.tvTime);
		tvDate = (TextView) v.findViewById(R.id.tvDate);
		LockScreenHelper.setClockLocation(getActivity(), v.findViewById(R.id.flTime), false);
		LockScreenHelper.setClockFont(getActivity(), tvTime, tvDate, true);

		TextView tvStarName = (TextView) v.findViewById(R.id.tvStarName);
		TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
		LockScreenHelper.setMessageStyle(getActivity(), (RelativeLayout) v.findViewById(R.id.rlMessage),
				(FrameLayout) v.findViewById(R.id.flStarPf), tvStarName, tvMessage, LockScreenHelper.BubbleType.LockScreen);
		LockScreenHelper.refreshMessageBox(getActivity(), tvStarName, tvMessage, true);
		LockScreenHelper.refreshStarProfile(getActivity(), (FRoundedImageView) v.findViewById(R.id.ivStarPf));

		ivDestUnlock = (ImageView) v.findViewById(R.id.ivDestUnlock);
		ivDestApp = (ImageView) v.findViewById(R.id.ivDestApp);
		ivDestMenu = (ImageView) v.findViewById(R.id.ivDestMenu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// true makes the timer thread a daemon, so it does not keep the process running.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread rather than the main thread, first at once and
				// then every 5,000 ms.
				LockScreenHelper.printTimeDate(getActivity(), tvTime, tvDate);
			}
		}, 0, 5 * 1000);
	}

	@Override
	public void onPause() {
		// Cancelling here stops the clock updates while the screen is paused; the next onResume
		// starts a fresh timer.
		timer.cancel();
		super.onPause();
	}

	@Override
	public ArrayList<Dest> getDestList() {
		// Target size in pixels from 70 dp; the cast truncates, so at density 1.5 this is 105 and
		// at 2.625 it is 183.75, which becomes 183.
		int size = (int) (getDensity() * 70);
		ArrayList<Dest> list = new ArrayList<Dest>();
		list.add(new Dest(size, ivDestUnlock, R.drawable.ls_dest_unlock, R.drawable.ls_dest_unlock_hover, false,
				AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in), new Runnable() {
					@Override
					public void run() {
						// Unlocking only finishes the lock-screen activity and opens nothing.
						getActivity().finish();
					}
				}));
		list.add(new Dest(size, ivDestApp, R.drawable.ls_dest_app, R.drawable.ls_dest_app_hover, false,
				AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in), new Runnable() {
					@Override
					public void run() {
						openApp();
					}
				}));
		list.add(new Dest(size, ivDestMenu, R.drawable.ls_dest_menu, R.drawable.ls_dest_menu_hover, false,
				AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in), new Runnable() {
					@Override
					public void run() {
						showMenu();
					}
				}));
		return list;
	}

	private void openApp() {
		// The launch intent is null when the package has no launcher activity; the lock screen
		// still finishes either way.
		Intent launch = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
		if (launch != null) {
			startActivity(launch);
		}
		getActivity().finish();
	}

	private void showMenu() {
		new Fm_Dlg_Listview.Builder(getActivity(), 0)
				.setAdapter(new AdapMenu(getActivity()))
				.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
					@Override
					public void onDlgLvItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id, DialogFragment f) {
						// The dialog is dismissed first, whichever row was picked.
						f.dismiss();
						// Any id that is neither setting nor shoutOut opens the main screen: the
						// photo tab for image, the schedule tab for everything else.
						if (id == R.string.setting) {
							open(new Intent(getActivity(), LockScreenFactoryActivity.class));
						} else if (id == R.string.shoutOut) {
							// When logonCheck fails, open is never called, so the lock screen
							// stays up.
							if (MainUserCtrl.getInstance().logonCheck(getActivity())) {
								open(new Intent(getActivity(), AddMessageActivity.class));
							}
						} else {
							// The tab travels as the enum's name under the TabType class name key,
							// the same key and format EachStarActivity.setThrowArgument parses
							// with TabType.valueOf.
							open(new Intent(getActivity(), EachStarActivity.class).putExtra(TabType.class.getName(),
									(id == R.string.image ? TabType.PHOTO : TabType.SCHEDULE).name()));
						}
					}
				})
				.build()
				.show(getActivity().getSupportFragmentManager(), "");
	}

	/** Opens the app's screen in a task of its own (it goes through the splash when the app was not started). */
	private void open(Intent intent) {
		// The new-task flag is added, then the lock screen finishes after starting the screen, so
		// it does not stay behind the opened screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().finish();
	}
}
