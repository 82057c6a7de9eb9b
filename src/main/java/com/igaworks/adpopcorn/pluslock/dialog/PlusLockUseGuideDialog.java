/*
 * Builds the guide's view in code when the dialog is created: a bold title, a grey message and a
 * row of two buttons, inside the frame DialogFrame makes for the given orientation. The guide is
 * recorded as shown before any view is built. The record therefore holds even if the user only
 * cancels or closes it without a choice.
 */
package com.igaworks.adpopcorn.pluslock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.DialogFrame;
import com.igaworks.adpopcorn.activity.util.AdPopcornStore;
import com.igaworks.adpopcorn.cores.common.StringResources;

/**
 * Shown the first time PlusLock is switched on: what it does, a start button (id 1) that runs the
 * listener and a cancel button (id 2). Once shown, it is not shown again.
 */
public class PlusLockUseGuideDialog extends Dialog {

	private final boolean landscape;
	private final View.OnClickListener startListener;

	public PlusLockUseGuideDialog(Context context, int theme, boolean landscape, View.OnClickListener startListener) {
		super(context, theme);
		this.landscape = landscape;
		this.startListener = startListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		StringResources strings = StringResources.getInstance(context);
		AdPopcornStore.getInstance().setUseGuideShown(context);

		FrameLayout root = DialogFrame.create(context, landscape);
		LinearLayout box = DialogFrame.box(root);
		box.addView(DialogFrame.text(context, strings.plusLockLabel, 32, Color.BLACK, Typeface.DEFAULT_BOLD));
		TextView message = DialogFrame.text(context, strings.plusLockGuideMessage, 26, Color.parseColor("#444444"), null);
		// Puts 20 above and 28 below the message, both through DialogFrame.px, to separate it from
		// the title and from the buttons.
		message.setPadding(0, DialogFrame.px(20), 0, DialogFrame.px(28));
		box.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		// Start dismisses the dialog before running the listener with the clicked view. With a
		// null listener it only closes the dialog.
		buttons.addView(DialogFrame.button(context, 1, strings.plusLockStartButtonText, Color.parseColor("#007aff"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (startListener != null) {
					startListener.onClick(v);
				}
			}
		}));
		// Cancel only closes the dialog; the start listener is not run.
		buttons.addView(DialogFrame.button(context, 2, strings.cancelButtonText, Color.parseColor("#8e8e93"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		box.addView(buttons);
		setContentView(root);
	}
}
