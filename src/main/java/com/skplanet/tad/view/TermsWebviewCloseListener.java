/*
 * Single callback that TermsDialog hands to TermsWebview; when it runs, the dialog dismisses
 * itself.
 */
package com.skplanet.tad.view;

public interface TermsWebviewCloseListener {
	public void onClosed();
}
