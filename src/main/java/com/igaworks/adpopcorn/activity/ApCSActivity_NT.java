/*
 * Builds a support form in code, with no layout file, and posts the typed question to the
 * offerwall server as a query string. The activity finishes once the server confirms; otherwise it
 * stays open with the send button enabled again. send and onNetResponseListener share sendButton
 * as the guard against a second request while one is in flight.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.util.ResourceLoader;
import com.igaworks.adpopcorn.cores.CoreConfig;
import com.igaworks.adpopcorn.cores.DebugConfig;
import com.igaworks.adpopcorn.cores.SessionParams;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.network.NetResponse;
import com.igaworks.adpopcorn.cores.network.NetworkCallback;
import com.igaworks.adpopcorn.cores.network.NetworkRequester;

import org.json.JSONObject;

/**
 * The support form for one campaign (or "etc", a question about none): e-mail address and
 * question, sent to RegisterInquiry?authkey=&campaignKey=&usn=&email=&question=, which answers
 * {"Result":true}. Extras: csType, csSource, campaignKey, campaignName, authkey, isFullScreen, isEtcMode.
 */
public class ApCSActivity_NT extends Activity implements NetworkCallback {

	/**
	 * Which of the two endpoints is used is decided on each send by DebugConfig.testMode.
	 */
	private static final String LIVE_URL = "https://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/RegisterInquiry?";
	private static final String STAGING_URL = "https://staging.offerwall.example/ap/v3/sdk/media/mediaservice.svc/RegisterInquiry?";

	private StringResources strings;
	private EditText emailInput;
	private EditText questionInput;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getIntent().getBooleanExtra("isFullScreen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// load() is called here, before any of the views below read their texts from strings.
		strings = StringResources.getInstance(this);
		strings.load();

		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setBackgroundColor(Color.WHITE);
		form.setPadding(32, 32, 32, 32);

		TextView title = new TextView(this);
		boolean etc = getIntent().getBooleanExtra("isEtcMode", false);
		// In etc mode the fixed etc text replaces the campaign name, since no campaign was chosen.
		title.setText(etc ? strings.csEtcText : getIntent().getStringExtra("campaignName"));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		form.addView(title);

		emailInput = new EditText(this);
		emailInput.setHint(strings.csEmailHint);
		form.addView(emailInput);
		questionInput = new EditText(this);
		questionInput.setHint(strings.csQuestionHint);
		questionInput.setMinLines(4);
		form.addView(questionInput);

		sendButton = new Button(this);
		sendButton.setText(strings.csSendButtonText);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		form.addView(sendButton);
		setContentView(form);
	}

	void send() {
		String question = questionInput.getText().toString().trim();
		// Only the question is required; an empty one marks the field with its hint text and sends
		// nothing.
		if (question.length() == 0) {
			questionInput.setError(strings.csQuestionHint);
			return;
		}
		// Disabled until the answer arrives, so a second tap cannot send the question twice; it is
		// enabled again only on failure.
		sendButton.setEnabled(false);
		SessionParams params = CoreConfig.getInstance(this).getSessionParams();
		// Each value is passed through encodeUrl before being joined, since a raw & or = in the
		// e-mail or question would break the query's fields.
		String query = "authkey=" + ResourceLoader.encodeUrl(getIntent().getStringExtra("authkey"))
				+ "&campaignKey=" + ResourceLoader.encodeUrl(getIntent().getStringExtra("campaignKey"))
				+ "&usn=" + ResourceLoader.encodeUrl(params.getUsn())
				+ "&email=" + ResourceLoader.encodeUrl(emailInput.getText().toString().trim())
				+ "&question=" + ResourceLoader.encodeUrl(question);
		// Request type 0 is the only one this activity sends, and the callback does not look at
		// it.
		new NetworkRequester(this).request(0, DebugConfig.testMode ? STAGING_URL : LIVE_URL, query, this);
	}

	@Override
	public void onNetResponseListener(int requestType, NetResponse response) {
		boolean sent = false;
		try {
			// Success needs both a successful response and a Result of true. A body that is not
			// JSON or lacks Result throws, and that counts as a failure.
			sent = response.isSuccess() && new JSONObject(response.getResult()).getBoolean("Result");
		} catch (Exception e) {
			sent = false;
		}
		if (sent) {
			Toast.makeText(this, strings.csSentMessage, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			sendButton.setEnabled(true);
			Toast.makeText(this, strings.requestFailedMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
