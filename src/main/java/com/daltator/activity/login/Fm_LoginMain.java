/*
 * Builds the login form and turns its button clicks into either a Facebook login or an e-mail
 * UserInfoDTO that goes to the hosting LoginActivity. The e-mail path is checked locally first.
 * The error line is shared between these local checks and the activity's handling of the request.
 */
package com.daltator.activity.login;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.UserInfoDTO;

/**
 * The login screen: Facebook login, and e-mail sign-up (e-mail, password and nickname) or e-mail
 * login (e-mail and password). Input errors and the server's refusals (duplicate e-mail, duplicate nickname,
 * withdrawn account) are shown inline in tvInvailInfo.
 */
public class Fm_LoginMain extends FragmentWithAllowBackPressed implements View.OnClickListener {
	private EditText etEmail;
	private EditText etPassword;
	private EditText etNickName;
	private TextView tvInvailInfo;

	public Fm_LoginMain() {
		super(R.layout.fm_login_main);
	}

	@Override
	protected LoginActivity getRealActivity() {
		return (LoginActivity) getActivity();
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		etEmail = (EditText) v.findViewById(R.id.etEmail);
		etPassword = (EditText) v.findViewById(R.id.etPassword);
		etNickName = (EditText) v.findViewById(R.id.etNickName);
		tvInvailInfo = (TextView) v.findViewById(R.id.tvInvailInfo);
		// Hidden until a check fails, so the form opens without a message.
		tvInvailInfo.setVisibility(View.GONE);
		v.findViewById(R.id.butFacebook).setOnClickListener(this);
		v.findViewById(R.id.butEmailSignUp).setOnClickListener(this);
		v.findViewById(R.id.butEmailLogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butFacebook) {
			getRealActivity().facebookLogin();
			return;
		}

		// Any click that is not the Facebook button is treated as an e-mail login unless it is the
		// sign-up button.
		boolean isSignUp = id == R.id.butEmailSignUp;
		String email = etEmail.getText().toString().trim();
		// The password is not trimmed, so leading and trailing spaces count toward its length and
		// are sent as typed.
		String password = etPassword.getText().toString();
		String nickName = etNickName.getText().toString().trim();
		// Only the first failing check is shown, in this order: e-mail pattern, empty password,
		// then empty nickname for sign-up only. For example, a bad e-mail with no password shows
		// invalidEmail alone.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			showInvalid(R.string.invalidEmail);
		} else if (password.length() == 0) {
			showInvalid(R.string.needPassword);
		} else if (isSignUp && nickName.length() == 0) {
			showInvalid(R.string.needNickName);
		} else {
			// Cleared before the request, so a message from an earlier attempt does not stay on
			// screen while the activity handles this one.
			tvInvailInfo.setVisibility(View.GONE);
			UserInfoDTO dto = new UserInfoDTO();
			dto.loginType = UserInfoDTO.LoginType.Email;
			dto.email = email;
			dto.password = password;
			// A login carries no name, and the nickname field is ignored for it.
			dto.name = isSignUp ? nickName : null;
			getRealActivity().insertUser(dto, tvInvailInfo);
		}
	}

	private void showInvalid(int strId) {
		tvInvailInfo.setVisibility(View.VISIBLE);
		tvInvailInfo.setText(strId);
	}
}
