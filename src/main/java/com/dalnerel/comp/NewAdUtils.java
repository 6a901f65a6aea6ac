/*
 * Fetches the current ad set from the ad endpoint under MApplication.WebUrl, sending the app's
 * version number as "v". The JSON reply becomes one NewAdInfo with its Id, StartDate and a list of
 * NewAdItem entries read from "adList". Callers only need GetAdInfo; the request parameters live
 * in a field that each call rebuilds.
 */
package com.dalnerel.comp;

import com.dalnerel.MApplication;
import com.dalnerel.entities.NewAdInfo;
import com.dalnerel.entities.NewAdItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewAdUtils {

	/**
	 * Built once per instance from MApplication.WebUrl as it stands when the object is created.
	 */
	private final String url = MApplication.WebUrl + "apptools/ad.aspx";
	private List<NameValuePair> nvps;

	/**
	 * Returns null when the request yields no object. When a later step throws, the info read so
	 * far is returned; a response with an empty adList gives an info whose adList stays null.
	 */
	public NewAdInfo GetAdInfo() {
		NewAdInfo cont=null;
		try{
			// A new list on every call, so parameters from an earlier request never carry over.
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("v",
					String.valueOf(MApplication.currentVesionNumber)));

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont=new NewAdInfo();
				cont.Id=jsonObj.getInt("Id");
				cont.StartDate=jsonObj.getString("StartDate");
				
				JSONArray jsonArray = new JSONArray();
				jsonArray = (JSONArray) Common.GetJsonData(
						JSONArray.class, jsonObj, "adList");
				// The list is created only here, so a non-empty array always yields a non-null
				// adList, even if every item then fails to parse.
				if(jsonArray.length()>0){
					cont.adList=new ArrayList<NewAdItem>();
					for (int i = 0; i < jsonArray.length(); i++) {

						// Each item is parsed in its own try, so one bad entry is dropped and the
						// rest are still read; for example, a cId of "abc" makes Integer.parseInt
						// throw and skips only that item.
						try {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							NewAdItem item=new NewAdItem();
							
							// cId and UrlClass arrive as strings and are parsed to int; the JSON
							// key "cName" fills className.
							item.cId=Integer.parseInt(jsonObject.getString("cId"));
							item.address=jsonObject.getString("address");
							item.imgUrl=jsonObject.getString("imgUrl");
							item.className=jsonObject.getString("cName");
							item.UrlClass=Integer.parseInt(jsonObject.getString("UrlClass"));
							cont.adList.add(item);
						} catch (Exception e) {
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cont;
	}

}
