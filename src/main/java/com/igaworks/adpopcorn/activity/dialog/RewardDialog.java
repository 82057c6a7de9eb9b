/*
 * Builds the promotion's video offer in code in onCreate: a picture from the VideoAdInfo image
 * URL, a bold title, the reward in the theme green, and a row of two buttons. The watch button
 * packs the promotion's keys, texts and URLs into Intent extras, closes the dialog and starts
 * ApVideoAdActivity; the close button only closes. title() picks the video's own title over the
 * promotion name, and that same text is used on screen and as the campaignName extra.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.cores.common.ImageCache;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.PromotionCampaign;
import com.igaworks.adpopcorn.cores.model.VideoAdInfo;

/**
 * Offers a promotion's reward video: its picture, title and reward, a watch button (id 1) that
 * plays the video in ApVideoAdActivity, and a close button (id 2).
 */
public class RewardDialog extends Dialog {

	static final int WATCH_ID = 1;
	static final int CLOSE_ID = 2;

	private final PromotionCampaign promotion;
	private final VideoAdInfo videoAdInfo;
	private final StringResources strings;

	public RewardDialog(Context context, int theme, PromotionCampaign promotion, VideoAdInfo videoAdInfo, StringResources strings) {
		super(context, theme);
		this.promotion = promotion;
		this.videoAdInfo = videoAdInfo;
		this.strings = strings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = getContext();
		// false asks DialogFrame for the portrait frame; this dialog has no landscape form.
		FrameLayout root = DialogFrame.create(context, false);
		LinearLayout box = DialogFrame.box(root);

		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The grey background fills the fixed-height slot while the image loads, or stays when
		// there is no URL.
		image.setBackgroundColor(Color.parseColor("#e5e5ea"));
		// Only a non-empty URL is passed to ImageCache; otherwise the view remains a plain grey
		// block.
		if (videoAdInfo.getImageUrl() != null && videoAdInfo.getImageUrl().length() > 0) {
			ImageCache.displayRoundedImage(videoAdInfo.getImageUrl(), image, 0, 0, false);
		}
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogFrame.px(300));
		imageParams.bottomMargin = DialogFrame.px(16);
		box.addView(image, imageParams);

		box.addView(DialogFrame.text(context, title(promotion, videoAdInfo), 32, Color.BLACK, Typeface.DEFAULT_BOLD));
		box.addView(DialogFrame.text(context, videoAdInfo.getReward(), 26, DialogFrame.THEME_GREEN, Typeface.DEFAULT_BOLD));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, DialogFrame.px(20), 0, 0);
		buttons.addView(DialogFrame.button(context, WATCH_ID, strings.videoLabel, DialogFrame.THEME_GREEN, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are read by key in ApVideoAdActivity. The one image URL from
				// VideoAdInfo is sent as both the icon and the landscape image.
				Intent intent = new Intent(context, ApVideoAdActivity.class)
						.putExtra("cKey", promotion.getCampaignKey())
						.putExtra("ptid", promotion.getAuthKey())
						.putExtra("campaignName", title(promotion, videoAdInfo))
						.putExtra("iconImageURL", videoAdInfo.getImageUrl())
						.putExtra("landscapeImageURL", videoAdInfo.getImageUrl())
						.putExtra("campaignDescription", promotion.getDescription())
						.putExtra("redirectURL", promotion.getLandingUrl())
						.putExtra("videoURL", videoAdInfo.getVideoUrl());
				// The dialog closes before the activity starts; context is the dialog's own
				// context, held final above so this inner class can use it.
				dismiss();
				context.startActivity(intent);
			}
		}));
		buttons.addView(DialogFrame.button(context, CLOSE_ID, strings.closeButtonText, Color.parseColor("#8e8e93"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		box.addView(buttons);
		setContentView(root);
	}

	/**
	 * A null or empty video title falls back to promotion.getName(). Any non-empty title wins, so
	 * a title of one space is kept.
	 */
	private static String title(PromotionCampaign promotion, VideoAdInfo info) {
		return info.getTitle() != null && info.getTitle().length() > 0 ? info.getTitle() : promotion.getName();
	}
}
