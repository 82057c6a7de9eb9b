package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LocaleUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The lock screen's settings, kept in shared preferences (switches, positions, names) and in the
 * app's files (background, pivot and star profile images, one folder per image type), and the
 * code that draws them onto the lock screen and its setup preview.
 */
public class LockScreenHelper {
	/** Factory is the setup preview: a hidden bubble is shown faded there so it can be edited. */
	public enum BubbleType {
		Factory, LockScreen
	}

	/** Bubble styles in list order (AdapMsgStyle rows, stored position). */
	public static int[] arrMsgSytleStrId = {R.string.facebook, R.string.msgStyleTalk, R.string.msgStyleSimple};
	private static final int[] arrMsgStyleBG = {R.drawable.ls_bubble_card, R.drawable.ls_bubble_talk, R.drawable.ls_bubble_simple};
	private static final int[] arrMsgStyleTextColor = {Color.BLACK, Color.BLACK, Color.WHITE};

	/** Clock fonts in list order (AdapSelectTimeFont rows, stored position). */
	public static int[] arrClockFontStrId = {R.string.clockFontBasic, R.string.clockFontSerif, R.string.clockFontMono, R.string.clockFontBold};
	static final Typeface[] arrClockFont = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};

	/** Clock positions, cycled by setClockLocation: top, middle, bottom. */
	private static final int[] arrClockGravity = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.CENTER,
			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL};

	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	// ---- on/off and recommendation

	public static boolean isActive(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_isActive", false);
	}

	public static void setActive(Context context, boolean isActive) {
		CommonUtil.setSharedPreferences(context, "ls_isActive", isActive);
	}

	public static int getRecommendedCount(Context context) {
		return CommonUtil.getSharedPreferences(context, "lockscreenRecommendedCount", 0);
	}

	public static void setRecommendedCount(Context context, int count) {
		CommonUtil.setSharedPreferences(context, "lockscreenRecommendedCount", count);
	}

	public static boolean isRecieveRecommend(Context context) {
		return CommonUtil.getSharedPreferences(context, "lockscreen_isReceiveRecommended", true);
	}

	public static void setRecieveRecommend(Context context, boolean isReceive) {
		CommonUtil.setSharedPreferences(context, "lockscreen_isReceiveRecommended", isReceive);
	}

	/** The newest stored star line's id; 0 until the lines were downloaded once. */
	public static int getLastStarCommentIndex() {
		return (int) DBHandler.getInstance().getLastStarCommentID();
	}

	// ---- images

	/** The folder that holds the images added for this type. */
	public static File getImgDir(Context context, LockScreenImgDTO.LsImgType type) {
		File dir = new File(context.getFilesDir(), "lockscreen_" + type.name());
		dir.mkdirs();
		return dir;
	}

	/** The chosen image of the type, or null when none is chosen or its file is gone. */
	public static File getImgFile(Context context, LockScreenImgDTO.LsImgType type) {
		return existing(CommonUtil.getSharedPreferences(context, "ls_img_" + type.name(), ""));
	}

	public static void setImgFile(Context context, LockScreenImgDTO.LsImgType type, File file) {
		CommonUtil.setSharedPreferences(context, "ls_img_" + type.name(), file == null ? "" : file.getAbsolutePath());
	}

	public static File getStarProfileImgFile(Context context) {
		return existing(CommonUtil.getSharedPreferences(context, "ls_starProfile", ""));
	}

	public static void setStarProfileImgFile(Context context, File file) {
		CommonUtil.setSharedPreferences(context, "ls_starProfile", file == null ? "" : file.getAbsolutePath());
	}

	private static File existing(String path) {
		if (path == null || path.length() == 0) return null;
		File f = new File(path);
		return f.exists() ? f : null;
	}

	public static void refreshStarProfile(Context context, FRoundedImageView iv) {
		File f = getStarProfileImgFile(context);
		if (f != null) {
			GlideHelper.display(context, f, iv);
		} else {
			iv.setImageResource(R.drawable.fandom_bi);
		}
	}

	// ---- clock

	public static int getClockLocation(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_clockLocation", 0);
	}

	/** Places the clock at the stored position; with cycleNext it first moves to the next one. */
	public static void setClockLocation(Context context, View flTime, boolean cycleNext) {
		int pos = getClockLocation(context);
		if (cycleNext) {
			pos = (pos + 1) % arrClockGravity.length;
			CommonUtil.setSharedPreferences(context, "ls_clockLocation", pos);
		}
		ViewGroup.LayoutParams lp = flTime.getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = arrClockGravity[pos];
			flTime.setLayoutParams(lp);
		}
	}

	public static int getClockFontPos(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_clockFontPos", 0);
	}

	public static void setClockFontPos(Context context, int pos) {
		CommonUtil.setSharedPreferences(context, "ls_clockFontPos", pos);
	}

	/** Sets the stored clock font; with withPrint the time and date are written at once too. */
	public static void setClockFont(Context context, TextView tvTime, TextView tvDate, boolean withPrint) {
		if (context == null || tvTime == null || tvDate == null) return;
		int pos = getClockFontPos(context);
		tvTime.setTypeface(arrClockFont[pos]);
		tvDate.setTypeface(arrClockFont[pos]);
		if (withPrint) {
			printTimeDate(context, tvTime, tvDate);
		}
	}

	/** May be called from any thread: the views are written on the main thread. */
	public static void printTimeDate(Context context, final TextView tvTime, final TextView tvDate) {
		Date now = new Date();
		final String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now);
		final String date = new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(now);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				tvTime.setText(time);
				tvDate.setText(date);
			}
		});
	}

	// ---- bubble

	public static int getBubbleStylePos(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_bubbleStylePos", 0);
	}

	public static void setBubbleStylePos(Context context, int pos) {
		CommonUtil.setSharedPreferences(context, "ls_bubbleStylePos", pos);
	}

	/** The chosen style's string id (one of arrMsgSytleStrId). */
	public static int getBubbleStyle(Context context) {
		return arrMsgSytleStrId[getBubbleStylePos(context)];
	}

	public static boolean getShowBubble(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_showBubble", true);
	}

	public static void setShowBubble(Context context, boolean isShow) {
		CommonUtil.setSharedPreferences(context, "ls_showBubble", isShow);
	}

	/** true: male. */
	public static boolean getMyGender(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_myGender", false);
	}

	public static void setMyGender(Context context, boolean isMale) {
		CommonUtil.setSharedPreferences(context, "ls_myGender", isMale);
	}

	/** true: male. */
	public static boolean getStarGender(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_starGender", true);
	}

	public static void setStarGender(Context context, boolean isMale) {
		CommonUtil.setSharedPreferences(context, "ls_starGender", isMale);
	}

	public static String getMyName(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_myName", "");
	}

	public static void setMyName(Context context, String name) {
		CommonUtil.setSharedPreferences(context, "ls_myName", name);
	}

	public static String getStarName(Context context) {
		return CommonUtil.getSharedPreferences(context, "ls_starName", "");
	}

	public static void setStarName(Context context, String name) {
		CommonUtil.setSharedPreferences(context, "ls_starName", name);
	}

	public static void setMessageStyle(Context context, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName,
			TextView tvMessage, BubbleType bubbleType) {
		setMessageStyle(context, getBubbleStylePos(context), rlMessage, flStarPf, tvStarName, tvMessage, bubbleType);
	}

	/**
	 * Draws the bubble in the style at stylePos. The card style (facebook) puts the star's picture
	 * and name on top of the line; the others put the picture beside it, and the simple style has
	 * none. A switched-off bubble is hidden on the lock screen and faded in the setup preview.
	 */
	public static void setMessageStyle(Context context, int stylePos, RelativeLayout rlMessage, FrameLayout flStarPf,
			TextView tvStarName, TextView tvMessage, BubbleType bubbleType) {
		boolean isShow = getShowBubble(context);
		if (bubbleType == BubbleType.LockScreen) {
			rlMessage.setVisibility(isShow ? View.VISIBLE : View.GONE);
		} else {
			rlMessage.setAlpha(isShow ? 1f : 0.4f);
		}

		rlMessage.setBackgroundResource(arrMsgStyleBG[stylePos]);
		tvStarName.setTextColor(arrMsgStyleTextColor[stylePos]);
		tvMessage.setTextColor(arrMsgStyleTextColor[stylePos]);

		boolean isCard = arrMsgSytleStrId[stylePos] == R.string.facebook;
		flStarPf.setVisibility(arrMsgSytleStrId[stylePos] == R.string.msgStyleSimple ? View.GONE : View.VISIBLE);

		RelativeLayout.LayoutParams msgLp = (RelativeLayout.LayoutParams) tvMessage.getLayoutParams();
		RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) tvStarName.getLayoutParams();
		msgLp.addRule(RelativeLayout.BELOW, isCard ? R.id.flStarPf : R.id.tvStarName);
		msgLp.addRule(RelativeLayout.RIGHT_OF, isCard ? 0 : R.id.flStarPf);
		nameLp.addRule(RelativeLayout.RIGHT_OF, R.id.flStarPf);
		tvMessage.setLayoutParams(msgLp);
		tvStarName.setLayoutParams(nameLp);
	}

	/**
	 * Shows the star's name and a stored star line that fits now: its day of week (0 = any), its
	 * hours (start inclusive, end exclusive), the fan's gender (target 0 = anyone, 1 = male fans,
	 * 2 = female fans) and the device's language. "{name}" in a line becomes the fan's name. With
	 * isRandom a random fitting line is taken, else the first one.
	 */
	public static void refreshMessageBox(Context context, TextView tvStarName, TextView tvMessage, boolean isRandom) {
		if (context == null) return;
		String starName = getStarName(context);
		tvStarName.setText(starName.length() > 0 ? starName : context.getString(R.string.starLsNameDefault));

		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int target = getMyGender(context) ? 1 : 2;
		String lang = LocaleUtil.getLanguageCode(context).name();

		ArrayList<String> fits = new ArrayList<String>();
		Cursor c = DBHandler.getInstance().getReadableDatabase().rawQuery(
				"SELECT comment FROM ls_star_comment WHERE (dayOfWeek = 0 OR dayOfWeek = ?) AND start <= ? AND endHour > ?"
						+ " AND (target = 0 OR target = ?) AND (languageCode = '' OR languageCode = ?) ORDER BY starCommentID",
				new String[]{String.valueOf(now.get(Calendar.DAY_OF_WEEK)), String.valueOf(hour), String.valueOf(hour),
						String.valueOf(target), lang});
		try {
			while (c.moveToNext()) fits.add(c.getString(0));
		} finally {
			c.close();
		}

		String line;
		if (fits.isEmpty()) {
			line = context.getString(R.string.lsDefaultMessage);
		} else {
			line = fits.get(isRandom ? new Random().nextInt(fits.size()) : 0);
		}
		String myName = getMyName(context);
		tvMessage.setText(line.replace("{name}", myName.length() > 0 ? myName : context.getString(R.string.myLsNameDefault)));
	}
}
