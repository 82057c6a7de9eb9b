/*
 * Places the shared detail parts side by side in the wide landscape frame, which
 * DialogFrame.create makes 900 design pixels wide because isLandscape returns true.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Campaign;

/** The campaign detail in landscape: the image on the left, the texts and buttons on the right. */
public class LandscapeDetailDialog extends CampaignDetailDialog {

	public LandscapeDetailDialog(Context context, int theme, Campaign campaign, StringResources strings, View.OnClickListener participateListener,
			String participationStep, String description) {
		super(context, theme, campaign, strings, participateListener, participationStep, description);
	}

	@Override
	boolean isLandscape() {
		return true;
	}

	@Override
	void arrange(LinearLayout box, ImageView image, LinearLayout texts, LinearLayout buttons) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		// The image is a 320 design pixel square with a 20 pixel gap to its right.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DialogFrame.px(320), DialogFrame.px(320));
		imageParams.rightMargin = DialogFrame.px(20);
		row.addView(image, imageParams);
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(texts);
		column.addView(buttons);
		// Width 0 with weight 1 gives the column all the row width that the image and its margin
		// leave, so long texts wrap beside the image.
		row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		box.addView(row);
	}
}
