/*
 * Mirrors SlideInAnimation: each frame moves the offerwall from the menu width back to zero and
 * fades the cover from 0.6 alpha to none.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the offerwall back over the menu and takes the dark cover off it.
 */
class SlideOutAnimation extends Animation {

	private final ApOfferWallLayout layout;
	private final float distance;

	SlideOutAnimation(ApOfferWallLayout layout) {
		this.layout = layout;
		this.distance = (float) (TopBarView.MENU_WIDTH * layout.widthScale);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// With widthScale 1.0 the distance is 540, so at interpolatedTime 0.5 the offerwall sits
		// at 270 px and the cover's alpha is 0.3.
		layout.rootLayout.setTranslationX(distance * (1.0F - interpolatedTime));
		layout.overlayLayout.setBackgroundColor(Color.parseColor(layout.toHexAlphaColor(0.6F * (1.0F - interpolatedTime))));
		// On the last frame the cover is hidden and loses its touch listener, so it no longer
		// covers the offerwall.
		if (interpolatedTime >= 1.0F) {
			layout.overlayLayout.setVisibility(View.INVISIBLE);
			layout.overlayLayout.setOnTouchListener(null);
		}
	}
}
