/*
 * Shows a name dialog whose mode travels in the fragment arguments, so the mode survives the
 * fragment being recreated. newInstance is therefore the way to create it, since getInputType
 * reads those arguments. The view starts with the stored name for that mode. Complete trims the
 * text and saves it, then notifies the listener. Both buttons dismiss the dialog, whether or not a
 * listener is set.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;

/**
 * Asks for the fan's own name (My) or the star's name (Star) shown in the lock-screen bubble and
 * stores it through LockScreenHelper.
 */
public class Fm_Dlg_InputName extends DialogFragmentBase implements View.OnClickListener {
	public enum InputType {
		My, Star
	}

	public interface InputNameClickListener {
		void OnClick_Complete(Fm_Dlg_InputName inputNameDlg);

		void OnClick_Cancel(Fm_Dlg_InputName inputNameDlg);
	}

	/**
	 * Not kept in the arguments, so after recreation it stays null until set again; onClick checks
	 * for that.
	 */
	private InputNameClickListener listener;
	private EditText etName;

	public static Fm_Dlg_InputName newInstance(InputType inputType) {
		Fm_Dlg_InputName f = new Fm_Dlg_InputName();
		Bundle args = new Bundle();
		// Stored as the enum's name and read back with valueOf in getInputType.
		args.putString("inputType", inputType.name());
		f.setArguments(args);
		return f;
	}

	public void setOnClickListener(InputNameClickListener listener) {
		this.listener = listener;
	}

	InputType getInputType() {
		// Throws if the arguments are missing or hold no input type, as happens when the dialog is
		// created without newInstance.
		return InputType.valueOf(getArguments().getString("inputType"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fm_dlg_input_name, container, false);
		boolean isMy = getInputType() == InputType.My;
		((TextView) v.findViewById(R.id.tvTitle)).setText(isMy ? R.string.myLsName : R.string.starLsName);
		etName = (EditText) v.findViewById(R.id.etName);
		etName.setText(isMy ? LockScreenHelper.getMyName(getActivity()) : LockScreenHelper.getStarName(getActivity()));
		v.findViewById(R.id.butComplete).setOnClickListener(this);
		v.findViewById(R.id.butCancel).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.butComplete) {
			// Trimming turns an entry of only spaces into an empty string, which is saved as is;
			// no empty or length check is made.
			String name = etName.getText().toString().trim();
			if (getInputType() == InputType.My) {
				LockScreenHelper.setMyName(getActivity(), name);
			} else {
				LockScreenHelper.setStarName(getActivity(), name);
			}
			// The name is already saved when the listener runs, so the listener can read it back
			// through LockScreenHelper.
			if (listener != null) listener.OnClick_Complete(this);
		} else if (listener != null) {
			listener.OnClick_Cancel(this);
		}
		// Reached on every click of either button, including when no listener is set.
		dismiss();
	}
}
