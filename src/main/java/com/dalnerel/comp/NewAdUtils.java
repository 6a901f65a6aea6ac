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

	private final String url = MApplication.WebUrl + "apptools/ad.aspx";
	private List<NameValuePair> nvps;

	/**
	 * Returns null when the request yields no object or any step throws; a response with an empty
	 * adList gives an info whose adList stays null.
	 */
	public NewAdInfo GetAdInfo() {
		NewAdInfo cont=null;
		try{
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
						Class.forName("org.json.JSONArray"), jsonObj, "adList");
				if(jsonArray.length()>0){
					cont.adList=new ArrayList<NewAdItem>();
					for (int i = 0; i < jsonArray.length(); i++) {

						// A malformed entry is skipped alone, so adList can be shorter than the
						// array.
						try {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							NewAdItem items=new NewAdItem();
							
							// Numeric fields arrive as strings and are parsed; a non-numeric value
							// drops that entry.
							items.cId=Integer.parseInt(jsonObject.getString("cId"));
							items.address=jsonObject.getString("address");
							items.imgUrl=jsonObject.getString("imgUrl");
							items.className=jsonObject.getString("cName");
							items.UrlClass=Integer.parseInt(jsonObject.getString("UrlClass"));
							cont.adList.add(items);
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
