/*
 * Three no-argument callbacks: presenting a screen, leaving the application, dismissing the
 * screen.
 */
package com.skplanet.tad.controller;

public interface AdScreenListener {
	public void onPresentScreen();
	public void onLeaveApplication();
	public void onDismissScreen();
}
