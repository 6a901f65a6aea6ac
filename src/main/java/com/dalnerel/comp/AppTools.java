package com.dalnerel.comp;

import com.dalnerel.MApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppTools {
	private final String url = MApplication.WebUrl + "apptools/az.aspx";
	private List<NameValuePair> nvps;

	public AppTools() {
	}

	/**
	 * Reports an install for the given device code. Returns true when errStatus is 0. errCode also
	 * stays 0 if the request or parsing throws.
	 */
	public boolean InstallLog(String mCode) {
		int errCode = 0;
		try {
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "inst"));
			nvps.add(new BasicNameValuePair("mc", mCode));
			nvps.add(new BasicNameValuePair("os", "0"));
			nvps.add(new BasicNameValuePair("osv", MApplication.currentVesion));
			nvps.add(new BasicNameValuePair("osn", MApplication.currentVesionNumber + ""));

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			// A missing or non-numeric errStatus, or no reply, throws in GetJsonData and lands in
			// the catch.
			errCode = (Integer) Common.GetJsonData(Integer.class, jsonObj, "errStatus");
		} catch (Exception ex) {
		}
		return errCode == 0 ? true : false;
	}

	/**
	 * Same request and result rule as InstallLog, with act set to "logi" and only the device code
	 * sent.
	 */
	public boolean LoginLog(String mCode) {
		int errCode = 0;
		try {
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "logi"));
			nvps.add(new BasicNameValuePair("mc", mCode));

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			errCode = (Integer) Common.GetJsonData(Integer.class, jsonObj, "errStatus");
		} catch (Exception ex) {
		}
		return errCode == 0 ? true : false;
	}

}
