// Stand-in for the antivirus client library's HTTP helper: a GET with HttpURLConnection.
package com.telsarix.v3mobileplus.interfaces.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionMgr {
	private HttpURLConnection connection = null;

	/**
	 * Opens a GET connection with the timeout in ms; a negative value on failure.
	 */
	public int setUrlAndConnection(String url, int timeout) {
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public InputStream getInputStreamFromInternet() {
		try {
			return connection.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}
}
