/*
 * Sends a JSON body to one URL by HTTP POST and reads back the text reply. The constructor opens
 * and configures the connection, so each instance serves one request. Call post first: it writes
 * the body, closes the writer and returns the status code. Then call readResponse to collect the
 * reply body.
 */
package com.skplanet.tad.controller;

import com.skplanet.tad.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpPoster {
	URL url;
	HttpURLConnection connection;
	
	public HttpPoster(String url) throws MalformedURLException, IOException {
		open(url);
	}
	
	private void open(String url) throws MalformedURLException, IOException {
		this.url = new URL(url);
		this.connection = (HttpURLConnection) this.url.openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setUseCaches(false);
        this.connection.setRequestProperty("Content-Type",
                "application/json");
        this.connection.setRequestMethod("POST");
	}
	
	public int post(String param)
			throws IOException {
		OutputStreamWriter wr = null;
		try {
			// Getting the output stream starts the connection, so the method, content type and
			// flags set in open must already be in place.
			wr = new OutputStreamWriter(this.connection.getOutputStream());
			wr.write(param);
			wr.flush();
		} finally {
			if (wr != null) {
				wr.close();
			}
		}
        Logger.network(url.toString(), param);
		
		// getResponseCode finishes the request and blocks until the server answers or the
		// connection fails.
		int responseCode = this.connection.getResponseCode();
		Logger.debug("HttpManager responseCode : " + responseCode);
		return responseCode;
	}
	
	public String readResponse() throws IOException {
		StringBuilder dataBuf = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
		String line;
		try {
			// readLine strips line terminators, so a multi-line reply comes back joined with no
			// separators between its lines.
			while ((line = in.readLine()) != null) {
				dataBuf.append(line);
		    }
		} finally {
			in.close();
		}
		String respData = dataBuf.toString();
		Logger.network(url.toString(), respData);
		return dataBuf.toString();
	}
}
