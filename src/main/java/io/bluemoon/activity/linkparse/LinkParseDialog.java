/*
 * Lets the user type a URL, parse it into a ContentLink preview, and register that link with an
 * OnRegisterListener. The OK button shows a loading view and starts LinkParseHelper.parseHTML; on
 * success the result is stored in contentLink, shown through ViewHolderLink, and the register
 * button is enabled. Register passes the stored link to the listener and dismisses, or shows a
 * toast if nothing has been parsed yet. The context given to the constructor is cast to
 * FragmentActivity and Activity, so it has to be an activity.
 */
package io.bluemoon.activity.linkparse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ViewHolderLink;
import io.bluemoon.helper.LinkParseHelper;
import io.bluemoon.utils.CommonUtil;

import java.util.ArrayList;

public class LinkParseDialog extends DialogFragmentBase implements View.OnClickListener {
	private Context ctx = null;

	private EditText etUrl;
	private Button btnOk;
	private Button btnRegister;
	private Button btnCancel;
	private View pbLoading;
	private ViewHolderLink viewHolderLink;
	private View tvLinkDesc;

	private OnRegisterListener listener;
	/**
	 * Null until a parse succeeds; each later successful parse replaces it.
	 */
	private ContentLink contentLink = null;

	private String alreadyAddLink = "";

	public LinkParseDialog() {
	}

	public LinkParseDialog(Context context, OnRegisterListener listener) {
		ctx = context;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setWindow();
		View view = inflater.inflate(R.layout.dialog_link_parse, container);
		initView(view);
		return view;
	}

	private void setWindow() {
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getDialog().getWindow().setAttributes(lpWindow);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initView(View v) {
		etUrl = (EditText) v.findViewById(R.id.etUrl);
		btnOk = (Button) v.findViewById(R.id.btnOk);
		btnRegister = (Button) v.findViewById(R.id.btnRegister);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		pbLoading = v.findViewById(R.id.pbLoading);
		tvLinkDesc = v.findViewById(R.id.tvLinkDesc);

		// ViewHolderLink is given the whole dialog view and fills the preview area when show is
		// called.
		viewHolderLink = new ViewHolderLink((FragmentActivity) ctx, v);

		btnOk.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnOk) {
			// The loading view is hidden again in both callbacks, before the isAdded check, so it
			// is cleared even when the rest of the callback is skipped.
			pbLoading.setVisibility(View.VISIBLE);
			LinkParseHelper.parseHTML((Activity) ctx, etUrl.getText().toString(), new LinkParseHelper.OnHtmlParseListener() {
				@Override
				public void parseSuccess(ContentLink c, ArrayList<String> imgUrls) {
					pbLoading.setVisibility(View.GONE);
					// If the callback arrives after the fragment is detached, getResources and
					// getString would throw, so nothing else is touched.
					if (!isAdded()) {
						return;
					}

					contentLink = c;
					viewHolderLink.show(c);
					tvLinkDesc.setVisibility(View.GONE);
					CommonUtil.hideKeyboard((Activity) ctx, etUrl);

					// Enabling happens only here; parseFail leaves the button and contentLink as
					// they were, so an earlier successful result can still be registered.
					btnRegister.setEnabled(true);
					btnRegister.setTextColor(getResources().getColor(R.color.white));
				}

				@Override
				public void parseFail(String msg) {
					pbLoading.setVisibility(View.GONE);
					if (!isAdded()) {
						return;
					}
					Toast.makeText(ctx, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
				}
			});
		} else if (viewId == R.id.btnRegister) {
			// Without a parsed link the dialog stays open and asks for a URL.
			if (contentLink != null) {
				listener.onRegister(contentLink);
				dismiss();
			} else {
				Toast.makeText(ctx, getString(R.string.need_input_url), Toast.LENGTH_SHORT).show();
			}

		} else if (viewId == R.id.btnCancel) {
			dismiss();

		}
	}

	public interface OnRegisterListener {
		void onRegister(ContentLink link);
	}
}
