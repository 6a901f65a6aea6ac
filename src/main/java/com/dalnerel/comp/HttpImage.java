package com.dalnerel.comp;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Fetches an image's bytes, e.g. a share thumbnail. Blocks, so it runs on a worker thread.
 */
public class HttpImage {

	/** GETs url and returns the body; a failed request or a non-200 status throws. */
	public static byte[] getImage(String url) throws IOException {
		HttpURLConnection conn = DownLoadHelper.open(url);
		try {
			// The whole body is read into memory.
			return Common.readAll(conn.getInputStream());
		} finally {
			// Disconnects even when reading fails.
			conn.disconnect();
		}
	}
}
