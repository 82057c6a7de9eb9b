package io.bluemoon.base;

import android.support.v4.app.DialogFragment;

/**
 * The base of the app's dialogs (support library DialogFragment).
 */
public class DialogFragmentBase extends DialogFragment {
}
