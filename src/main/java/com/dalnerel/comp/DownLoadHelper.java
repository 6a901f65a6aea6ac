package com.dalnerel.comp;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Plain GET downloads. Both calls block, so they run on worker threads.
 */
public class DownLoadHelper {

	/** GETs url and returns the body as UTF-8 text; a failed request or a non-200 status throws. */
	public String DownLoad(String url) throws IOException {
		return new String(HttpImage.getImage(url), "UTF-8");
	}

	/**
	 * Saves the file at url to external storage (update.apk) and returns it. pd gets the length as
	 * its maximum and the bytes read so far as its progress.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
		// open has already checked for status 200, so a failed request never creates update.apk.
		HttpURLConnection conn = open(url);
		try {
			// HttpURLConnection gives -1 here when the server sends no length.
			pd.setMax(conn.getContentLength());
			File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// total is an int, so it holds byte counts up to Integer.MAX_VALUE.
				int total = 0, n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					pd.setProgress(total);
				}
			} finally {
				// Both streams are closed even when a read or write fails; a partly written file
				// stays on storage.
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	/** A GET of url with Common's timeouts; a status other than 200 throws. */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = Common.open(url);
		// Every status but 200 is refused, including other 2xx and redirect codes.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		return conn;
	}
}
