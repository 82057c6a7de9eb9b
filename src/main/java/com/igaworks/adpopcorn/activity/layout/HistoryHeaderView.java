/*
 * Builds the history list's header entirely in its constructor, in one of two shapes chosen by
 * isPlusLockIntegrated. Nothing is filled in here; other code finds the labels, image, bar and
 * percent by the ids set on them. Sizes are scaled from design pixels: widths and paddings by
 * widthScale, heights and text sizes by heightScale, which the text helper reads from the stored
 * field. In the lock-screen shape the gauge row is always built but is visible only in
 * rewardGaugeMode.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The head of the history list. With PlusLock it shows what the lock screen has earned, children
 * by id: 0 reward label, 1 gauge label, 2 reward box (3 its image, 4 the reward), 9 count label,
 * 5 the count, 6 gauge bar and 7 its percent (both shown in gauge mode). Without PlusLock:
 * 0 the title and 1 a line under it.
 */
class HistoryHeaderView extends LinearLayout {

	/**
	 * Kept for text(), which runs after the constructor assigns it and scales every text size by
	 * it.
	 */
	private final double heightScale;

	HistoryHeaderView(Context context, int screenWidth, double widthScale, double heightScale, boolean isPlusLockIntegrated, boolean rewardGaugeMode) {
		super(context);
		this.heightScale = heightScale;
		// AbsListView params because the view serves as a list header; the width is the full
		// screen width passed in.
		setLayoutParams(new AbsListView.LayoutParams(screenWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Design value 26 scaled by width: with widthScale 1.5 the padding is 39 px, and the half
		// used vertically is 19 px by integer division.
		int padding = (int) (26.0 * widthScale);

		if (isPlusLockIntegrated) {
			setPadding(padding, padding / 2, padding, padding / 2);
			LinearLayout labels = new LinearLayout(context);
			labels.setOrientation(HORIZONTAL);
			TextView rewardLabel = text(context, 0, 24, "#323232");
			rewardLabel.setTypeface(Typeface.DEFAULT_BOLD);
			labels.addView(rewardLabel);
			TextView gaugeLabel = text(context, 1, 22, "#888888");
			// Zero width with weight 1 lets the gauge label take the rest of the row after the
			// reward label, and RIGHT gravity pins its text to the far edge.
			gaugeLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
			gaugeLabel.setGravity(Gravity.RIGHT);
			labels.addView(gaugeLabel);
			addView(labels);

			LinearLayout rewardBox = new LinearLayout(context);
			rewardBox.setId(2);
			rewardBox.setOrientation(HORIZONTAL);
			rewardBox.setGravity(Gravity.CENTER_VERTICAL);
			rewardBox.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
			rewardBox.setBackgroundColor(Color.parseColor("#fff6d5"));
			ImageView rewardImage = new ImageView(context);
			rewardImage.setId(3);
			rewardImage.setLayoutParams(new LinearLayout.LayoutParams((int) (60.0 * widthScale), (int) (60.0 * widthScale)));
			rewardBox.addView(rewardImage);
			TextView reward = text(context, 4, 36, "#ff6600");
			// The reward text takes the free width, which pushes the count label (9) and the count
			// (5) to the right end of the box.
			reward.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
			reward.setPadding(padding / 2, 0, 0, 0);
			rewardBox.addView(reward);
			rewardBox.addView(text(context, 9, 22, "#586066"));
			rewardBox.addView(text(context, 5, 28, "#323232"));
			addView(rewardBox);

			LinearLayout gauge = new LinearLayout(context);
			gauge.setOrientation(HORIZONTAL);
			gauge.setGravity(Gravity.CENTER_VERTICAL);
			ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			bar.setId(6);
			// A max of 100 makes the bar's progress a percentage.
			bar.setMax(100);
			bar.setLayoutParams(new LinearLayout.LayoutParams(0, (int) (20.0 * heightScale), 1.0F));
			gauge.addView(bar);
			TextView percent = text(context, 7, 22, "#586066");
			percent.setPadding(padding / 2, 0, 0, 0);
			gauge.addView(percent);
			// GONE rather than INVISIBLE, so without gauge mode the header leaves no empty gap.
			gauge.setVisibility(rewardGaugeMode ? VISIBLE : GONE);
			addView(gauge);
		} else {
			TextView title = text(context, 0, 26, "#323232");
			title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (70.0 * heightScale)));
			title.setPadding(padding, 0, padding, 0);
			addView(title);
			ImageView line = new ImageView(context);
			line.setId(1);
			// Math.max keeps the line at least 1 px tall: with heightScale 0.2, 4 × 0.2 = 0.8
			// truncates to 0, and the max lifts it to 1.
			line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (4.0 * heightScale))));
			addView(line);
		}
	}

	private TextView text(Context context, int id, int size, String color) {
		TextView text = new TextView(context);
		text.setId(id);
		// The size is in raw, truncated pixels: size 24 with heightScale 1.25 gives 30 px.
		// COMPLEX_UNIT_PX bypasses the system's sp scaling, so the design scale alone sets the
		// size.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * heightScale));
		text.setTextColor(Color.parseColor(color));
		text.setGravity(Gravity.CENTER_VERTICAL);
		return text;
	}
}
