/*
 * Builds paths under the external storage root and creates the last directory on demand.
 */
package com.dalnerel.comp;

import android.os.Environment;

import java.io.File;

public class FilesHelper {

	private static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static boolean existSDcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private static boolean CreatePath(String pathName) {
		File path = new File(SDPATH + pathName);
		return path.mkdir();
	}

	private static boolean IsExistsPath(String pathName) {
		File path = new File(SDPATH + pathName);
		return path.exists();
	}

	public static String GetPath(String pathName) {
		if (!IsExistsPath(pathName)) {
			// mkdir makes one level only and its result is ignored, so the path is returned even
			// if it wasn't created. pathName needs its own leading separator.
			CreatePath(pathName);
		}
		return SDPATH + pathName;
	}
}
