/*
 * Portrait form of CampaignDetailDialog: isLandscape() reports false, and arrange stacks the
 * image, texts and buttons vertically into the box, image first.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Campaign;

/** The campaign detail in portrait: the image on top, the texts and buttons below it. */
public class PortraitDetailDialog extends CampaignDetailDialog {

	public PortraitDetailDialog(Context context, int theme, Campaign campaign, StringResources strings, View.OnClickListener participateListener,
			String participationStep, String description) {
		super(context, theme, campaign, strings, participateListener, participationStep, description);
	}

	@Override
	boolean isLandscape() {
		return false;
	}

	@Override
	void arrange(LinearLayout box, ImageView image, LinearLayout texts, LinearLayout buttons) {
		// The image spans the box width at a fixed DialogFrame.px(280) height, with a scaled 16 px
		// gap before the texts. Texts and buttons are added without params, so they keep their own
		// or the box's defaults.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogFrame.px(280));
		imageParams.bottomMargin = DialogFrame.px(16);
		box.addView(image, imageParams);
		box.addView(texts);
		box.addView(buttons);
	}
}
