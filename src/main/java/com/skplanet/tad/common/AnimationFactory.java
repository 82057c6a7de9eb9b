/*
 * Builds the animation for a view entering or leaving, chosen from an AdView.AnimationType.
 * createEnterAnimation and createExitAnimation each switch on the type to a private builder, which
 * attaches the caller's listener. The two then set fill flags: an entering view holds its first
 * frame before it runs, and a leaving view holds its last frame afterwards. Fade, zoom, rotate and
 * slide run for 2000 ms. Flip and 3D rotate run for 1000 ms, and their entering forms wait 1000 ms
 * first. Any unlisted type gets a zero-length animation that leaves the view unchanged.
 */
package com.skplanet.tad.common;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.skplanet.tad.AdView;

public class AnimationFactory {

	public static enum TransitionEffect {
		None, FadeIn, FadeOut, ZoomIn, ZoomOut, SlideInFromRightToLeft, SlideOutFromRightToLeft, SlideInFromLeftToRight, SlideOutFromLeftToRight, SlideInFromBottomToTop, SlideOutFromBottomToTop, SlideInFromTopToBottom, SlideOutFromTopToBottom, FlipInHorizontal, FlipOutHorizontal,
		FlipInVertical, FlipOutVertical
	}

	/**
	 * For flip and 3D rotate, the 1000 ms start offset equals the 1000 ms duration of the matching
	 * exit. When both start together, the new view moves only after the old one is done: for
	 * FLIP_VERTICAL the old width shrinks during 0–1000 ms and the new width grows during
	 * 1000–2000 ms. Fade, slide, zoom and rotate have no offset and run alongside their exits.
	 */
	public static Animation createEnterAnimation(AdView.AnimationType type, AnimationListener listener) {
		Animation animation = null;
		switch (type) {
			case FADE:
				animation = createFadeInAnimation(listener);
				break;
			case SLIDE_FROM_LEFT_TO_RIGHT:
				animation = createSlideInFromLeftAnimation(listener);
				break;
			case SLIDE_FROM_RIGHT_TO_LEFT:
				animation = createSlideInFromRightAnimation(listener);
				break;
			case SLIDE_FROM_TOP_TO_BOTTOM:
				animation = createSlideInFromTopAnimation(listener);
				break;
			case SLIDE_FROM_BOTTOM_TO_TOP:
				animation = createSlideInFromBottomAnimation(listener);
				break;
			case ZOOM:
				animation = createZoomInAnimation(listener);
				break;
			case ROTATE:
				animation = createRotateInAnimation(listener);
				break;
			case FLIP_HORIZONTAL:
				animation = createFlipInHorizontalAnimation(listener);
				animation.setStartOffset(1000);
				break;
			case FLIP_VERTICAL:
				animation = createFlipInVerticalAnimation(listener);
				animation.setStartOffset(1000);
				break;
			case ROTATE3D_180_HORIZONTAL:
				animation = createRotate3dInHorizontalAnimation(listener);
				animation.setStartOffset(1000);
				break;
			case ROTATE3D_180_VERTICAL:
				animation = createRotate3dInVerticalAnimation(listener);
				animation.setStartOffset(1000);
				break;
			default:
				animation = createNoneAnimation(listener);
				break;
		}
		// fillBefore takes effect only with fillEnabled. It applies the first frame during the
		// start offset, so a flipping view stays squashed to zero instead of showing at full size
		// for 1000 ms. fillAfter is false because every enter builder's last frame leaves the view
		// as it was.
		if (animation != null) {
			animation.setFillEnabled(true);
			animation.setFillAfter(false);
			animation.setFillBefore(true);
		}
		return animation;
	}
	
	public static Animation createExitAnimation(AdView.AnimationType type, AnimationListener listener) {
		
		Animation animation = null;
		switch (type) {
		case FADE:
			animation = createFadeOutAnimation(listener);
			break;
		case SLIDE_FROM_LEFT_TO_RIGHT:
			animation = createSlideOutToRightAnimation(listener);
			break;
		case SLIDE_FROM_RIGHT_TO_LEFT:
			animation = createSlideOutToLeftAnimation(listener);
			break;
		case SLIDE_FROM_TOP_TO_BOTTOM:
			animation = createSlideOutToBottomAnimation(listener);
			break;
		case SLIDE_FROM_BOTTOM_TO_TOP:
			animation = createSlideOutToTopAnimation(listener);
			break;
		case ZOOM:
			animation = createZoomOutAnimation(listener);
			break;
		case ROTATE:
			animation = createRotateOutAnimation(listener);
			break;
		case FLIP_HORIZONTAL:
			animation = createFlipOutHorizontalAnimation(listener);
			break;
		case FLIP_VERTICAL:
			animation = createFlipOutVerticalAnimation(listener);
			break;
		case ROTATE3D_180_HORIZONTAL:
			animation = createRotate3dOutHorizontalAnimation(listener);
			break;
		case ROTATE3D_180_VERTICAL:
			animation = createRotate3dOutVerticalAnimation(listener);
			break;
		default:
			animation = createNoneAnimation(listener);
			break;
		}
		// fillAfter keeps the last frame after the animation ends, so a leaving view stays faded,
		// shrunk, flattened or moved off its bounds rather than snapping back into view.
		if (animation != null) {
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
			animation.setFillBefore(false);
		}

		return animation;
	}
	/**
	 * Alpha 1.0 to 1.0 over zero time changes nothing on screen, but the animation still starts
	 * and ends, so the listener is called as for any other type.
	 */
	private static Animation createNoneAnimation(AnimationListener listener) {
		Animation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		
		alphaAnimation.setDuration(0);
		alphaAnimation.setAnimationListener(listener);
		
		return alphaAnimation;
	}
	/**
	 * Transparent to opaque over 2000 ms. Run with the fade-out below, the two views cross-fade.
	 */
	private static Animation createFadeInAnimation(AnimationListener listener) {

		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		
		alphaAnimation.setDuration(2000);
		alphaAnimation.setAnimationListener(listener);
		
		return alphaAnimation;
	}

	private static Animation createFadeOutAnimation(AnimationListener listener) {

		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		
		alphaAnimation.setDuration(2000);
		alphaAnimation.setAnimationListener(listener);
		
		return alphaAnimation;
	}

	/**
	 * Starts at 1.5 times size, scaled about the view's centre, and shrinks to normal while fading
	 * in. With true, the set shares one interpolator among its children, and the set's duration
	 * applies to both, so alpha and scale end together.
	 */
	private static Animation createZoomInAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		
		AlphaAnimation alphaAni = new AlphaAnimation(0.f, 1.f);
		
		
		ScaleAnimation scaleAni = new ScaleAnimation(1.5f, 1.f, 1.5f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(alphaAni);
		as.addAnimation(scaleAni);
		
		as.setDuration(2000);
		as.setAnimationListener(listener);
		
		return as;
	}

	/**
	 * Mirror of the zoom-in: grows from normal to 1.5 times about the centre while fading out.
	 */
	private static Animation createZoomOutAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		
		AlphaAnimation alphaAni = new AlphaAnimation(1.f, 0.f);
		
		ScaleAnimation scaleAni = new ScaleAnimation(1.f, 1.5f, 1.f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(alphaAni);
		as.addAnimation(scaleAni);
		
		as.setDuration(2000);
		as.setAnimationListener(listener);
		
		return as;
	}

	/**
	 * Spins 360 * 3 = 1080 degrees about the centre while growing from zero size and fading in.
	 * 1080 is a whole number of turns, so the last frame is upright.
	 */
	private static Animation createRotateInAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		
		AlphaAnimation alphaAni = new AlphaAnimation(0.f, 1.f);
		
		RotateAnimation rotateAni = new RotateAnimation(0.0f, (360 * 3), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		ScaleAnimation scaleAni = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(alphaAni);
		as.addAnimation(rotateAni);
		as.addAnimation(scaleAni);
		
		as.setDuration(2000);
		as.setAnimationListener(listener);
		
		return as;
	}

	/**
	 * Spins in the same direction as the entering view while shrinking to a point at its centre
	 * and fading out.
	 */
	private static Animation createRotateOutAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		
		AlphaAnimation alphaAni = new AlphaAnimation(1.f, 0.f);
		
		RotateAnimation rotateAni = new RotateAnimation(0.0f, (360 * 3), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		ScaleAnimation scaleAni = new ScaleAnimation(1.f, 0.f, 1.f, 0.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(alphaAni);
		as.addAnimation(rotateAni);
		as.addAnimation(scaleAni);
		
		as.setDuration(2000);
		as.setAnimationListener(listener);
		
		return as;
	}

	/**
	 * Animation.ABSOLUTE is the constant 0, so here it serves only as the number 0.0, and ABSOLUTE
	 * - 1.f as -1.0. With RELATIVE_TO_SELF these are fractions of the view's own size: a 300 px
	 * wide view starts at x -300 and moves to 0 while fading in.
	 */
	private static Animation createSlideInFromLeftAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		
		AlphaAnimation alphaAni = new AlphaAnimation(0.f, 1.f);
		
		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE - 1.f,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE);

		as.addAnimation(alphaAni);
		as.addAnimation(translateAni);
		
		as.setAnimationListener(listener);
		as.setDuration(2000);
		
		return as;
	}

	/**
	 * fromX is +1.0, so a 300 px wide view starts 300 px to its right.
	 */
	private static Animation createSlideInFromRightAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		
		AlphaAnimation alphaAni = new AlphaAnimation(0.f, 1.f);
		
		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE + 1.f,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE);

		as.addAnimation(alphaAni);
		as.addAnimation(translateAni);
		
		as.setDuration(2000);
		as.setAnimationListener(listener);
		
		return as;
	}

	/**
	 * fromY is -1.0: a 100 px tall view starts at y -100, one height above its place, and moves to
	 * 0.
	 */
	private static Animation createSlideInFromTopAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		
		AlphaAnimation alphaAni = new AlphaAnimation(0.f, 1.f);
		
		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE - 1.f, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE);

		as.addAnimation(alphaAni);
		as.addAnimation(translateAni);
		
		as.setDuration(2000);
		as.setAnimationListener(listener);
		
		return as;
	}

	/**
	 * fromY is +1.0, so the view starts one height below its place and rises.
	 */
	private static Animation createSlideInFromBottomAnimation(AnimationListener listener) {

		AnimationSet as = new AnimationSet(true);
		AlphaAnimation alphaAni = new AlphaAnimation(0.f, 1.f);
		
		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE + 1.f, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE);

		as.addAnimation(alphaAni);
		as.addAnimation(translateAni);
		
		as.setDuration(2000);
		as.setAnimationListener(listener);
		
		return as;
	}

	/**
	 * Exits are a plain translate with no fade, so the view stays opaque while it moves. Here it
	 * goes from 0 to +1.0 widths and ends wholly right of its bounds.
	 */
	private static Animation createSlideOutToRightAnimation(AnimationListener listener) {

		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE + 1.f, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE);

		translateAni.setDuration(2000);
		translateAni.setAnimationListener(listener);
		
		return translateAni;
	}

	/**
	 * Ends at -1.0 widths. Paired with the slide in from the right, both views move leftward.
	 */
	private static Animation createSlideOutToLeftAnimation(AnimationListener listener) {

		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE - 1.f, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE);

		translateAni.setDuration(2000);
		translateAni.setAnimationListener(listener);
		
		return translateAni;
	}

	/**
	 * Moves down one height, the same way as the view sliding in from the top.
	 */
	private static Animation createSlideOutToBottomAnimation(AnimationListener listener) {

		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE + 1.f);

		translateAni.setDuration(2000);
		translateAni.setAnimationListener(listener);
				
		return translateAni;
	}

	/**
	 * Moves up one height, matching the slide in from the bottom.
	 */
	private static Animation createSlideOutToTopAnimation(AnimationListener listener) {

		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE,//
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE, //
				Animation.RELATIVE_TO_SELF, Animation.ABSOLUTE - 1.f);

		translateAni.setDuration(2000);
		translateAni.setAnimationListener(listener);
		
		return translateAni;
	}

	/**
	 * X scale stays 1 while height grows from zero about the centre, so the view opens out from a
	 * horizontal line through its middle.
	 */
	private static Animation createFlipInHorizontalAnimation(AnimationListener listener) {
		Animation a = new ScaleAnimation(1f, 1f,// Start and end values for the
												// X axis scaling
				0f, 1f,// Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f,// Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f);// Pivot point of Y scaling
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		return a;
	}

	/**
	 * Height shrinks to zero about the centre line. fillAfter then leaves the view flattened.
	 */
	private static Animation createFlipOutHorizontalAnimation(AnimationListener listener) {
		Animation a = new ScaleAnimation(1f, 1f,// Start and end values for the
												// X axis scaling
				1f, 0f,// Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f,// Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f);// Pivot point of Y scaling
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		return a;
	}

	/**
	 * Height stays fixed while width grows from zero, opening from a vertical line through the
	 * middle.
	 */
	private static Animation createFlipInVerticalAnimation(AnimationListener listener) {
		Animation a = new ScaleAnimation(0f, 1f,// Start and end values for the
												// X axis scaling
				1f, 1f,// Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f,// Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f);// Pivot point of Y scaling
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		return a;
	}

	/**
	 * Width shrinks to zero about the centre.
	 */
	private static Animation createFlipOutVerticalAnimation(AnimationListener listener) {
		Animation a = new ScaleAnimation(1f, 0f,// Start and end values for the
												// X axis scaling
				1f, 1f,// Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f,// Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f);// Pivot point of Y scaling
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		return a;
	}

	/**
	 * Turns about the X axis from 270 to 360 degrees, from edge-on to flat, starting edge-on as
	 * the exit ends at 90. Depth 0 gives no Z movement, and the decelerating interpolator slows
	 * the turn as it lands flat.
	 */
	private static Animation createRotate3dInHorizontalAnimation(AnimationListener listener) {
		Animation a = new Rotate3dAnimation(270, 360, 0f, false, false);
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		a.setInterpolator(new DecelerateInterpolator());
		return a;
	}

	/**
	 * Flat to edge-on at 90 degrees, speeding up. fillAfter holds it edge-on, so it shows nothing
	 * once done.
	 */
	private static Animation createRotate3dOutHorizontalAnimation(AnimationListener listener) {
		Animation a = new Rotate3dAnimation(0, 90, 0f, false, false);
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		a.setInterpolator(new AccelerateInterpolator());
		return a;
	}

	/**
	 * rotateAroundY is true, so the same turn happens about the Y axis.
	 */
	private static Animation createRotate3dInVerticalAnimation(AnimationListener listener) {
		Animation a = new Rotate3dAnimation(270, 360, 0f, false, true);
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		a.setInterpolator(new DecelerateInterpolator());
		return a;
	}

	/**
	 * Flat to edge-on about the Y axis, accelerating.
	 */
	private static Animation createRotate3dOutVerticalAnimation(AnimationListener listener) {
		Animation a = new Rotate3dAnimation(0, 90, 0f, false, true);
		a.setDuration(1000); // animation duration
		a.setAnimationListener(listener);
		a.setInterpolator(new AccelerateInterpolator());
		return a;
	}
}
