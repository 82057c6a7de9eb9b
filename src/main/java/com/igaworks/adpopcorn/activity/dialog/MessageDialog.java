/*
 * Builds a modal message box in code. The public constructors pack one, two or three button labels
 * and listeners into parallel arrays and hand them to the private constructor. onCreate lays out
 * the title, the message and a horizontal row with one button per label, using DialogFrame for the
 * frame, text views, buttons and pixel scaling. Each button gets a wrapper listener that dismisses
 * the dialog before it calls the caller's listener.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The offerwall's message box: a title, a message and one to three buttons (ids 1 positive,
 * 2 negative, 3 help). A tap on a button closes the box, then runs that button's listener.
 */
public class MessageDialog extends Dialog {

	/**
	 * Button ids follow array position: the button at index i gets id POSITIVE_ID + i, so
	 * positive, negative and help get 1, 2 and 3.
	 */
	public static final int POSITIVE_ID = 1;
	public static final int NEGATIVE_ID = 2;
	public static final int HELP_ID = 3;

	private final String title;
	private final String message;
	/**
	 * buttonTexts and listeners are parallel arrays of equal length, and entry i of one belongs to
	 * entry i of the other.
	 */
	private final String[] buttonTexts;
	private final View.OnClickListener[] listeners;
	private final boolean landscape;
	private final Typeface typeface;

	public MessageDialog(Context context, int theme, String title, String message, String buttonText, View.OnClickListener listener,
			boolean landscape, Typeface typeface) {
		this(context, theme, title, message, new String[]{buttonText}, new View.OnClickListener[]{listener}, landscape, typeface);
	}

	public MessageDialog(Context context, int theme, String title, String message, String positiveText, View.OnClickListener positiveListener,
			String negativeText, View.OnClickListener negativeListener, boolean landscape, Typeface typeface) {
		this(context, theme, title, message, new String[]{positiveText, negativeText}, new View.OnClickListener[]{positiveListener, negativeListener},
				landscape, typeface);
	}

	public MessageDialog(Context context, int theme, String title, String message, String positiveText, View.OnClickListener positiveListener,
			String negativeText, View.OnClickListener negativeListener, String helpText, View.OnClickListener helpListener, boolean landscape,
			Typeface typeface) {
		this(context, theme, title, message, new String[]{positiveText, negativeText, helpText},
				new View.OnClickListener[]{positiveListener, negativeListener, helpListener}, landscape, typeface);
	}

	/**
	 * Every public constructor ends here. The array length, 1 to 3, sets how many buttons onCreate
	 * builds and which entries of its three-colour table they use.
	 */
	private MessageDialog(Context context, int theme, String title, String message, String[] buttonTexts, View.OnClickListener[] listeners,
			boolean landscape, Typeface typeface) {
		super(context, theme);
		this.title = title;
		this.message = message;
		this.buttonTexts = buttonTexts;
		this.listeners = listeners;
		this.landscape = landscape;
		this.typeface = typeface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		FrameLayout root = DialogFrame.create(context, landscape);
		LinearLayout box = DialogFrame.box(root);

		TextView titleView = DialogFrame.text(context, title, 32, Color.BLACK, typeface);
		// When no typeface is given, the title is set bold; a given typeface replaces that as it
		// is.
		titleView.setTypeface(typeface != null ? typeface : Typeface.DEFAULT_BOLD);
		box.addView(titleView);

		TextView messageView = DialogFrame.text(context, message, 26, Color.parseColor("#444444"), typeface);
		messageView.setPadding(0, DialogFrame.px(20), 0, DialogFrame.px(28));
		box.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Colours are picked by index: the theme green for the first button, grey for the second,
		// blue for the third. A one-button dialog therefore gets a green button.
		int[] colors = {DialogFrame.THEME_GREEN, Color.parseColor("#8e8e93"), Color.parseColor("#4b79cd")};
		for (int i = 0; i < buttonTexts.length; i++) {
			// The listener is copied into a final local so that each anonymous wrapper captures
			// its own button's listener.
			final View.OnClickListener listener = listeners[i];
			buttons.addView(DialogFrame.button(context, POSITIVE_ID + i, buttonTexts[i], colors[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means that even a null listener still closes the box, and a
					// non-null one runs with the dialog already closing.
					dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			}));
		}
		box.addView(buttons);
		setContentView(root);
	}
}
