/*
 * Builds a consent dialog with two terms rows, each holding a label, a checkbox preset from a
 * stored consent bit mask, and a detail button that opens that term's page in a TermsDialog. The
 * constructor builds all of the content at once, so the terms array and checkboxes exist before
 * create() is called. create() connects the dismiss and show events to the optional
 * TermsDialogListener. On show, it replaces both button handlers: the positive button saves the
 * checked term bits and the negative button saves every term bit. Each save writes the mask
 * through AdSdkContext and then calls saveAgreement.
 */
package com.skplanet.tad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.skplanet.tad.common.AdSdkContext;

public class ConsentDialogBuilder extends android.app.AlertDialog.Builder {

	/**
	 * Stored consent mask; bits 4 and 8 belong to the two terms built here, and the bits under
	 * mask 3 are carried through unchanged when saving.
	 */
	int consentFlags;
	boolean preset;

	private TermsItem[] terms;
	Context context;

	TermsDialogListener listener;

	private AlertDialog dialog;

	public ConsentDialogBuilder(Context context, int consentFlags, boolean preset, TermsDialogListener listener) {
		super(context);
		this.context = context;
		// A value of -1 is treated as no stored state, so every checkbox starts unchecked.
		if (consentFlags == -1) {
			this.consentFlags = 0;
		} else {
			this.consentFlags = consentFlags;
		}
		this.preset = preset;
		this.listener = listener;
		buildContent();
	}
	
	/**
	 * True when any bit of desired is set in target; for example, target 5 with desired 4 gives 4
	 * > 0, which is true, and with desired 8 gives 0, which is false.
	 */
	public boolean hasFlag(int target, int desired) {
		return (target & desired) > 0;
	}

	public void buildContent() {
		// An index in this array is the tag each row's detail button carries, so the click handler
		// finds the term's page by position.
		terms = new TermsItem[2];

		CheckBox personalCheck = new CheckBox(context);
		CheckBox pushCheck = new CheckBox(context);

		// Each TermsItem pairs a label, a page for the detail button, a consent bit and its
		// checkbox; this term uses bit 4 and the next one uses bit 8.
		TermsItem personal = new TermsItem("\uac1c\uc778\uc704\uce58\uc815\ubcf4 \uc218\uc9d1/\uc774\uc6a9 \ubc0f \n \uc704\uce58\uae30\ubc18\uc11c\ube44\uc2a4\uc774\uc6a9\uc57d\uad00 \ub3d9\uc758",
				"http://terms.example/agreements2.asp", 4, personalCheck);
		
		TermsItem push = new TermsItem("\uc815\ubcf4\uad11\uace0 \uc218\uc2e0 \ub3d9\uc758",
				"http://policy.example/pinfo/policy/getPush", 8, pushCheck);

		terms[0] = personal;
		terms[1] = push;

		setTitle("Brightline \uac1c\uc778\ub9de\ucda4 \uad11\uace0 \uc774\uc6a9\ub3d9\uc758");

		ScrollView scrollView = new ScrollView(context);

		LinearLayout parentLayout = new LinearLayout(context);
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		TextView summary = new TextView(context);

		// Top layout
		summary.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
				.getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
						.getDisplayMetrics())
						, 0, 0);
		summary.setText("Brightline\ub294 \uace0\uac1d \ub9de\ucda4\ud615 \uad11\uace0 \uc11c\ube44\uc2a4\ub97c \uc81c\uacf5\ud558\uace0 \uc788\uc2b5\ub2c8\ub2e4. \ub2e4\uc74c \uc120\ud0dd \ub3d9\uc758\uc5d0 \ubbf8\ub3d9\uc758\ud55c \uacbd\uc6b0 \uc77c\ubc18\uad11\uace0\uac00 \ub178\ucd9c\ub429\ub2c8\ub2e4.");
		parentLayout.addView(summary);

		for (int i = 0; i < terms.length; i++) {
			parentLayout.addView(createRow(this.context, terms[i], i));
		}

		scrollView.addView(parentLayout);
		setView(scrollView);

		// Setting a label is what makes AlertDialog create the button; these empty handlers are
		// replaced by View click handlers in create() once the dialog is shown.
		setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		setNegativeButton("\uc804\uccb4\ub3d9\uc758", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
	}

	public RelativeLayout createRow(Context context, TermsItem term, int pos) {
		RelativeLayout rowLayout = new RelativeLayout(context);

		TextView labelView = new TextView(context);

		Button detailButton = new Button(context);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources()
				.getDisplayMetrics());
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
				.getDisplayMetrics());
		RelativeLayout.LayoutParams detailButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
		detailButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		detailButtonParams.setMargins(0, margin, 0, 0);
		// Ids 17 and 18 repeat in every row, which works because RelativeLayout rules resolve only
		// against siblings inside the same row layout.
		detailButton.setId(17);
		detailButton.setTag(pos);
		detailButton.setText("\uc0c1\uc138");
		detailButton.setLayoutParams(detailButtonParams);
		rowLayout.addView(detailButton);

		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkBoxParams.addRule(RelativeLayout.LEFT_OF, detailButton.getId());
		checkBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The checkbox starts checked only when the stored mask already holds this term's bit.
		term.getCheckBox().setChecked(hasFlag(consentFlags, term.getFlag()));
		term.getCheckBox().setId(18);
		term.getCheckBox().setLayoutParams(checkBoxParams);
		rowLayout.addView(term.getCheckBox());

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Chained LEFT_OF rules lay the row out from left to right as label, checkbox, then detail
		// button.
		contentParams.addRule(RelativeLayout.LEFT_OF, term.getCheckBox().getId());
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		labelView.setText(term.getTitle());
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView.setLayoutParams(contentParams);
		rowLayout.addView(labelView);

		detailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The tag is the boxed row position set in createRow, and its value indexes
				 // terms.
				 TermsDialog dialog = new TermsDialog(ConsentDialogBuilder.this.context, terms[(Integer) v.getTag()].getUrl());
				 dialog.show();
			}
		});
		
		return rowLayout;
	}

	public AlertDialog create() {
		AlertDialog dialog = super.create();
		// Kept so the show handler can reach the buttons, which exist only after the dialog is
		// created.
		this.dialog = dialog;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onDismissTermsDialog();
				}
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			// Sums the bits of checked terms; because they are distinct powers of two, the sum
			// equals their OR, giving 8 with only the second box checked and 12 with both.
			private int checkedFlags() {
				int flags = 0; 
				for (int idx = 0; idx < terms.length; idx++) {
					if (terms[idx].getCheckBox().isChecked()) {	
						flags += terms[idx].getFlag();
					}
				}
				return flags;
			}
			// Sums every term's bit, 4 + 8 = 12, regardless of checkbox state.
			private int allFlags() {
				int flags = 0;
				for (int idx = 0; idx < terms.length; idx++) {
					flags += terms[idx].getFlag();
				}
				return flags;
			}
			// keeps the stored low bits and takes the term bits from the dialog
			private void saveFlags(int flags) {
				// Example: a stored value of 5 with dialog flags of 8 gives (5 & 3) + (8 & 12) = 1
				// + 8 = 9.
				flags = (consentFlags & 3) + (flags & 0xc);
				AdSdkContext.getInstance(context).setAgreementState(flags);
				AdSdkContext.getInstance(context).saveAgreement();
			}
			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onPresentTermsDialog();
				}
				// Setting the button's View listener replaces AlertDialog's default handler, so
				// the placeholder listeners never run and each click saves the flags before
				// dismissing explicitly.
				ConsentDialogBuilder.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						saveFlags(checkedFlags());
						ConsentDialogBuilder.this.dialog.dismiss();
					}
				});
				ConsentDialogBuilder.this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						saveFlags(allFlags());
						ConsentDialogBuilder.this.dialog.dismiss();
					}
				});
			}
		});
		return dialog;
	}
}
