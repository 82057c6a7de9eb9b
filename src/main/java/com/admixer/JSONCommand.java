/*
 * Runs an HTTP request whose response is a JSON envelope with error_code, error_msg and an
 * optional body, and unpacks it into errorCode, errorMsg and responseBody. When the device is
 * offline, no request is made. Instead a message carrying this command is posted to the handler,
 * and handleMessage turns it into ERR_JSON_NO_CONNECTION and fires. Parsing happens once: either
 * as soon as a downloaded temp file is checked, or when received data is processed, with isParsed
 * stopping a second pass. With checkHash on, a SHA-1 hex string of the raw text is also kept.
 */
package com.admixer;

import android.content.Context;
import android.os.Message;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

class JSONCommand extends HttpCommand {
	public static final int ERR_JSON_NO_CONNECTION = 3000;
	public static final int ERR_JSON_SERVER_ERROR = 3001;
	public static final int ERR_JSON_INVALID_FORMAT = 3002;

	String errorMsg;
	JSONObject responseBody;

	HashMap<String, String> postBody = new HashMap<String, String>();

	Context context;
	int jsonMsgId = 0;

	boolean isParsed;
	boolean checkHash;
	String hashStr;
	String memberUid;

	public JSONCommand(Context context, String baseUrl) {
		this.context = context;
		setUrl(baseUrl);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public JSONObject getBody() {
		return responseBody;
	}

	public String getHashStr() {
		return hashStr;
	}

	public void setCheckHash(boolean enable) {
		this.checkHash = enable;
	}

	@Override
	public void execute() {
		if (!NetUtil.isInternetConnected(context)) {
			// 10ms 지연 후 연결 없음 오류를 전달
			jsonMsgId = getMessageId();
			// Delivered 10 ms later, so the offline failure arrives asynchronously like a real
			// response would.
			handler.sendMessageDelayed(handler.obtainMessage(jsonMsgId, this), 10);

		} else {
			super.execute();
		}
	}

	@Override
	public void cancel() {
		// Removes the pending offline message so a cancelled command never fires.
		if (jsonMsgId != 0)
			handler.removeMessages(jsonMsgId);

		super.cancel();
	}

	@Override
	protected void checkTempFile(File file) {
		responseText = FileUtil.getFileString(file);
		// Parsing the file contents here sets isParsed, so processReceivedData skips afterwards.
		parseJSONString(responseText);
	}

	@Override
	protected void processReceivedData() {
		if (isParsed)
			return;

		// An HTTP failure keeps the HTTP error code and only sets the message.
		if (errorCode != 0) {
			errorMsg = "HTTP Error";
		} else {
			String jsonStr = getResponseText();
			parseJSONString(jsonStr);
		}
	}

	void parseJSONString(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A missing key or a non-numeric value throws, landing in the catch with
			// ERR_JSON_INVALID_FORMAT.
			errorCode = Integer.parseInt(jsonObj.getString("error_code"));

			errorMsg = jsonObj.getString("error_msg");

			if (jsonObj.has("body"))
				responseBody = jsonObj.getJSONObject("body");

			if (checkHash) {
				try {
					MessageDigest sh = MessageDigest.getInstance("SHA-1");
					StringBuilder sb = new StringBuilder();
					// Uses the platform default charset; each of the 20 digest bytes becomes two
					// lowercase hex digits, giving 40 characters.
					byte[] hash = jsonStr.getBytes();
					byte[] digest = sh.digest(hash);
					for (int i = 0; i < digest.length; i++) {
						sb.append(String.format("%02x", digest[i]));
					}
					hashStr = sb.toString();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			errorCode = ERR_JSON_INVALID_FORMAT;
			errorMsg = "Invalid JSON Format";
		}

		// Set even on failure, so a bad response is not parsed again.
		isParsed = true;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the self-posted offline message is handled here; everything else goes to
		// HttpCommand.
		if (jsonMsgId != 0 && msg.what == jsonMsgId) {
			errorCode = ERR_JSON_NO_CONNECTION;
			errorMsg = "No Connection";
			Fire();
		} else
			super.handleMessage(msg);
	}
}
