/*
 * Callbacks ConsentDialogBuilder fires when its dialog is shown and dismissed.
 */
package com.skplanet.tad.view;

public interface TermsDialogListener {
	public void onPresentTermsDialog();
	public void onDismissTermsDialog();
}
