package com.igaworks.adpopcorn.activity.layout;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the offerwall aside to uncover the menu under it, darkening the offerwall as it goes.
 */
class SlideInAnimation extends Animation {

	private final ApOfferWallLayout layout;
	private final float distance;

	SlideInAnimation(ApOfferWallLayout layout) {
		this.layout = layout;
		this.distance = (float) (TopBarView.MENU_WIDTH * layout.widthScale);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The offset is the view's own translation, so that it stays after the animation and taps land
		// where the offerwall is drawn.
		layout.rootLayout.setTranslationX(distance * interpolatedTime);
		layout.overlayLayout.setBackgroundColor(Color.parseColor(layout.toHexAlphaColor(0.6F * interpolatedTime)));
	}
}
