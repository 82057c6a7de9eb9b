/*
 * Callback set in which each method receives the MraidView concerned; InterstitialDialog
 * implements it and passes itself to the MraidView it creates.
 */
package com.skplanet.tad.mraid.view;

public interface MraidViewListener {
	public void onLoaded(final MraidView mraidView);
	public void onResized(final MraidView mraidView);
	public void onExpanded(final MraidView mraidView);
	public void onClosed(final MraidView mraidView);
	public void onExpandClosed(final MraidView mraidView);
	public void onResizeClosed(final MraidView mraidView);
}
