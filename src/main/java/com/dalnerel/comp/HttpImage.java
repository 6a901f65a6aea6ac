package com.dalnerel.comp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image's bytes, e.g. a share thumbnail. Blocks, so it runs on a worker thread.
 */
public class HttpImage {

	/** GETs url and returns the body; a failed request or a non-200 status throws. */
	public static byte[] getImage(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			return Common.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
