package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.adpopcorn.activity.util.ResourceLoader;
import com.igaworks.dao.IgawSignatureManager;
import com.igaworks.util.IgawBase64;

/**
 * Who is asking: the user (usn) and the app (media key) the host hands in, and what the server
 * said of the last campaign list request.
 */
public class SessionParams {

	private String usn = "";
	private String mediaKey = "";
	private volatile boolean sigResult = true;
	private volatile boolean listRequestBlocked = false;

	public String getUsn() {
		return usn;
	}

	public String getMediaKey() {
		return mediaKey;
	}

	public void setUser(String usn, String mediaKey) {
		this.usn = usn == null ? "" : usn;
		this.mediaKey = mediaKey == null ? "" : mediaKey;
	}

	/** False when the server did not accept the app signature sent with the last list request. */
	public boolean getSigResult() {
		return sigResult;
	}

	public void setSigResult(boolean sigResult) {
		this.sigResult = sigResult;
	}

	/** True while a campaign list request is on its way, so that no second one starts. */
	public boolean isListRequestBlocked() {
		return listRequestBlocked;
	}

	public void setListRequestBlocked(boolean blocked) {
		this.listRequestBlocked = blocked;
	}

	void reset() {
		sigResult = true;
		listRequestBlocked = false;
	}

	/**
	 * The query of the "...BEQ" list requests: "?q=" and the Base64 (URL-safe) of
	 * usn, media_key, page, filter and sgn, each url-encoded.
	 */
	public String buildQuery(Context context, int page, String filter) {
		String query = "usn=" + ResourceLoader.encodeUrl(usn)
				+ "&media_key=" + ResourceLoader.encodeUrl(mediaKey)
				+ "&page=" + page
				+ "&filter=" + ResourceLoader.encodeUrl(filter == null ? "" : filter)
				+ "&sgn=" + ResourceLoader.encodeUrl(IgawSignatureManager.getSgn(context));
		return "?q=" + IgawBase64.encodeString(query);
	}
}
