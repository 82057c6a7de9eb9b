/*
 * handleCommand either takes the cached file or opens a connection with 10 s timeouts. A status
 * other than 200 becomes errorCode as it is. processReceivedData runs at the end of every path,
 * including cache hits and failures, so an override must check errorCode.
 */
package com.admixer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL on a worker thread. With a filename the body goes to that file (through a temp file
 * that checkTempFile may read first), otherwise it is kept in responseText. errorCode is 0 only
 * for HTTP 200; with setReuseCachedFile an existing file is used without any request.
 */
class HttpCommand extends ThreadCommand {
	/**
	 * Used for exceptions and for a failed rename; any other nonzero errorCode is an HTTP status.
	 */
	public static final int ERR_HTTP_FAILED = -1;

	String url;
	String filename;
	boolean reuseCachedFile;
	public boolean isCacheHit;
	protected String responseText;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public void setReuseCachedFile(boolean reuse) {
		this.reuseCachedFile = reuse;
	}

	public String getResponseText() {
		return responseText;
	}

	protected void checkTempFile(File file) {
	}

	protected void processReceivedData() {
	}

	@Override
	public void handleCommand() {
		HttpURLConnection conn = null;
		try {
			// On a cache hit no request is made and responseText stays null.
			if (filename != null && reuseCachedFile && new File(filename).isFile()) {
				isCacheHit = true;
				errorCode = 0;
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					// For example, a 404 leaves errorCode 404, and neither a file nor responseText
					// is written.
					errorCode = status;
				} else if (filename != null) {
					File file = new File(filename);
					FileUtil.makeDirectory(file.getParent());
					// The body goes to a temp file first, so a download that throws part way
					// leaves the existing target file untouched.
					File temp = new File(filename + ".tmp");
					OutputStream out = new FileOutputStream(temp);
					try {
						copy(conn.getInputStream(), out);
					} finally {
						out.close();
					}
					errorCode = 0;
					checkTempFile(temp);
					// The old file is deleted so the rename can take its name; if the rename then
					// fails, the old file is already gone.
					file.delete();
					if (!temp.renameTo(file))
						errorCode = ERR_HTTP_FAILED;
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn.getInputStream(), out);
					responseText = out.toString("UTF-8");
					errorCode = 0;
				}
			}
		} catch (Throwable t) {
			Logger.writeLog(Logger.LogLevel.Debug, "HttpCommand failed : " + t);
			errorCode = ERR_HTTP_FAILED;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		processReceivedData();
	}

	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		try {
			byte[] buf = new byte[8192];
			// Stops at end of stream, where read returns -1. Only the input is closed; the caller
			// closes the output.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}
}
