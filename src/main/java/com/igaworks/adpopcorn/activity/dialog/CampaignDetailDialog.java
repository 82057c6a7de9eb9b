/*
 * Builds the parts every campaign detail dialog shares: the image, a text column and a row of two
 * buttons. They are created in onCreate and then handed to the subclass's arrange, which decides
 * how they sit in the box. isLandscape picks the frame width through DialogFrame.create. The
 * constructor settles the two optional texts before onCreate reads them.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ImageCache;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Campaign;

/**
 * A campaign's detail: its image, name and reward, how to take part and the description, with a
 * participate button (id 1, runs the given listener) and a close button (id 2).
 * The portrait and landscape dialogs lay the same parts out differently.
 */
abstract class CampaignDetailDialog extends Dialog {

	static final int PARTICIPATE_ID = 1;
	static final int CLOSE_ID = 2;

	final Campaign campaign;
	final StringResources strings;
	private final View.OnClickListener participateListener;
	final String participationStep;
	final String description;

	CampaignDetailDialog(Context context, int theme, Campaign campaign, StringResources strings, View.OnClickListener participateListener,
			String participationStep, String description) {
		super(context, theme);
		this.campaign = campaign;
		this.strings = strings;
		this.participateListener = participateListener;
		// A null step becomes empty, which addSection skips, so the step section and its title are
		// left out.
		this.participationStep = participationStep == null ? "" : participationStep;
		// A missing or empty description falls back to the campaign's own.
		this.description = description == null || description.length() == 0 ? campaign.getDescription() : description;
	}

	/** Puts the image, the texts and the buttons into the box. */
	abstract void arrange(LinearLayout box, ImageView image, LinearLayout texts, LinearLayout buttons);

	abstract boolean isLandscape();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		FrameLayout root = DialogFrame.create(context, isLandscape());

		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setBackgroundColor(Color.parseColor("#e5e5ea"));
		// The image falls back to the icon when the campaign has no image URL; with neither,
		// nothing is loaded and the grey background shows.
		String imageUrl = campaign.getImageUrl().length() > 0 ? campaign.getImageUrl() : campaign.getIconUrl();
		if (imageUrl.length() > 0) {
			ImageCache.displayRoundedImage(imageUrl, image, 0, 0, false);
		}

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView name = DialogFrame.text(context, campaign.getName(), 32, Color.BLACK, Typeface.DEFAULT_BOLD);
		texts.addView(name);
		// The reward line is added only when the campaign has reward text.
		if (campaign.getReward().length() > 0) {
			texts.addView(DialogFrame.text(context, campaign.getReward(), 26, DialogFrame.THEME_GREEN, Typeface.DEFAULT_BOLD));
		}
		addSection(context, texts, strings.participationStepTitle, participationStep);
		addSection(context, texts, strings.descriptionTitle, description);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, DialogFrame.px(20), 0, 0);
		// The participate button runs the caller's listener as given, and the dialog itself does
		// not dismiss on it; the close button only dismisses.
		buttons.addView(DialogFrame.button(context, PARTICIPATE_ID, strings.participateButtonText, DialogFrame.THEME_GREEN, participateListener));
		buttons.addView(DialogFrame.button(context, CLOSE_ID, strings.closeButtonText, Color.parseColor("#8e8e93"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));

		// arrange runs last, once every part is built, and setContentView follows so that the
		// arranged box is what is shown.
		arrange(DialogFrame.box(root), image, texts, buttons);
		setContentView(root);
	}

	private static void addSection(Context context, LinearLayout texts, String title, String body) {
		// An empty or null body drops the whole section, title included.
		if (body == null || body.length() == 0) {
			return;
		}
		TextView titleView = DialogFrame.text(context, title, 24, Color.parseColor("#586066"), Typeface.DEFAULT_BOLD);
		titleView.setPadding(0, DialogFrame.px(16), 0, 0);
		texts.addView(titleView);
		texts.addView(DialogFrame.text(context, body, 24, Color.parseColor("#444444"), null));
	}
}
