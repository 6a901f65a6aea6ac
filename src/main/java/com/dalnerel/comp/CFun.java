/*
 * Static helpers: MD5 hashing, money formatting, picking an avatar from a device code, network and
 * device-id checks, and reading a drawable as PNG bytes.
 */
package com.dalnerel.comp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class CFun {

	/**
	 * 产生MD5密钥
	 * 
	 * @param source
	 * @return
	 */
	public static String MD5(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes());
			// Signum 1 keeps the digest positive. toString(16) omits leading zeros, so the hex
			// string can be shorter than 32 characters.
			return new BigInteger(1, md.digest()).toString(16);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// On failure the input itself is returned unhashed.
		return source;
	}

	/***
	 * 产生GU保存钥匙
	 * 
	 * @param k
	 * @return
	 */
	public static String CreateGUKey(String k) {
		return MD5("B" + k);
	}

	/***
	 * 金额转换成0.00
	 * 
	 * @param price
	 * @return
	 */
	public static String GetMoney(Double price) {
		String s = "";
		try {
			// Gives two fixed decimals and no grouping: 1234.5 becomes "1234.50". A null price
			// throws inside the try, and "" is returned.
			DecimalFormat df = new DecimalFormat("##0.00");
			s = df.format(price);
		} catch (Exception ex) {
		}
		return s;
	}

	/***
	 * 返回用户头像
	 * 
	 * @param mCode
	 * @return
	 */
	public static String[] GetUserHeadImage(String mCode) {

		String codeList[] = mCode.split("-");
		String[] ss;
		// Only a code with exactly one "-" is used: "x-70" gives {"70","0"} and "x-12" gives
		// {"12","12"}; anything else gives {"0","1"}. A non-numeric second part throws
		// NumberFormatException.
		if (codeList.length == 2) {
			int codes = Integer.parseInt(codeList[1]);

			ss = new String[] { codeList[1], (codes % 35) + "" };
		} else {
			ss = new String[] { "0", "1" };
		}
		return ss;

	}

	/**
	 * 检查网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// A null context or no active network counts as not connected.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static byte[] getImageByte(Context ctx, int resourceImg) {

		Resources res = ctx.getResources();

		Bitmap bmp = BitmapFactory.decodeResource(res, resourceImg);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();// 转为byte数组

	}
	
	/***
	 * 返回设备唯一标识
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context){
		String result=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to the telephony device id only when ANDROID_ID is null or empty.
		if (TextUtils.isEmpty(result)) {
			TelephonyManager tm=(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
			result=tm.getDeviceId();
		}
		return result;
	}

}
