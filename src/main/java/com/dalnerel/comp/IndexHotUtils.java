/*
 * Downloads the home-page hot items from app.aspx, sending only the version number, and maps each
 * JSON object to an IndexHotObject.
 */
package com.dalnerel.comp;

import com.dalnerel.MApplication;
import com.dalnerel.entities.IndexHotObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class IndexHotUtils {
	private final String url = MApplication.WebUrl
			+ "apptools/app.aspx";
	private List<NameValuePair> nvps;

	public List<IndexHotObject> GetInfo() {
		List<IndexHotObject> contList = new ArrayList<IndexHotObject>();
		try {
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber + ""));
			String result = Common.GetDownload(url, nvps);
			// The body must be a top-level JSON array. There is no per-row catch, so the first bad
			// row ends the loop and the items read before it are returned; the list is never null.
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					IndexHotObject cont = new IndexHotObject();
					cont.AId = jsonObj.getInt("AId");
					cont.imgUrl=jsonObj.getString("imgUrl");
					cont.Name = jsonObj.getString("Name");
					cont.UrlAddress = jsonObj.getString("UrlAddress");
					cont.UrlClass = jsonObj.getInt("UrlClass");
					contList.add(cont);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return contList;
	}
}
