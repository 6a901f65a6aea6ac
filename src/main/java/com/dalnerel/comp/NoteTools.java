/*
 * Asks the note endpoint for a single note ("act=getone") keyed by the given preId and maps the
 * first row of the "rows" array into a NoteInfo. One method, GetNewInfo, does the whole request
 * and parse.
 */
package com.dalnerel.comp;

import com.dalnerel.MApplication;
import com.dalnerel.entities.NoteInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoteTools {

	private final String url = MApplication.WebUrl + "apptools/note.aspx";
	private List<NameValuePair> nvps;

	/**
	 * Only row 0 is read and any further rows are ignored; an empty array gives null.
	 */
	public NoteInfo GetNewInfo(int preId) {
		NoteInfo cinfo = null;
		nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("act", "getone"));
		nvps.add(new BasicNameValuePair("id", String.valueOf(preId)));
		try {
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			JSONArray jsonArray = new JSONArray();
			jsonArray = (JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "rows");
			if (jsonArray.length() > 0) {
				cinfo = new NoteInfo();
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				// Id and ActClass come as strings and are parsed to int, so a non-numeric value
				// ends in the catch below.
				cinfo.NoteId = Integer
						.parseInt(jsonObject.getString("Id"));
				cinfo.ActClass=Integer
						.parseInt(jsonObject.getString("ActClass"));
				cinfo.Detail=jsonObject.getString("Detail");
				cinfo.TickerText=jsonObject.getString("TickerText");
				cinfo.Title=jsonObject.getString("Title");
			}

		} catch (Exception e) {
			// Reset to null so a half-filled NoteInfo is never returned; for example, if Id parses
			// but Title is missing, the caller still gets null.
			cinfo = null;
		}
		return cinfo;
	}

}
