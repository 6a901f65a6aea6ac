package com.dalnerel.utils;

import com.dalnerel.comp.CFun;

public class MD5 {

	/** The MD5 code of s, as CFun.MD5 makes it (lowercase hex). */
	public static String getMD5Code(String s) {
		// DownLoadImage names cache files with this, so changing its output leaves existing cached
		// images unused.
		return CFun.MD5(s);
	}
}
