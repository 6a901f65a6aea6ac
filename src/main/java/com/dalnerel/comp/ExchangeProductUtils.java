/*
 * Requests one page of exchange products for a class from exproductlist.aspx and maps each JSON
 * row to an ExchangeProductList. The response's "rows" array is walked row by row. A row with a
 * missing field or a non-numeric number is skipped, while a failed request or bad response makes
 * GetProduct return null.
 */
package com.dalnerel.comp;

import com.dalnerel.MApplication;
import com.dalnerel.entities.ExchangeProductList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeProductUtils {

	private final String url = MApplication.WebUrl
			+ "apptools/exproductlist.aspx";
	/**
	 * Parameters of the last request; each call rebuilds the list.
	 */
	private List<NameValuePair> nvps;

	public List<ExchangeProductList> GetProduct(int currentPage,int bigClass) {
		List<ExchangeProductList> productArray;
		try {
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getproductlist"));
			// The page number is sent as "pages", together with the class as "cls" and the app
			// version number as "v".
			nvps.add(new BasicNameValuePair("pages", currentPage+ ""));
			nvps.add(new BasicNameValuePair("cls", bigClass + ""));
			nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber
					+ ""));

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			JSONArray jsonArray = new JSONArray();

			// The "rows" value must be a JSONArray. Any other type makes GetJsonData throw and the
			// method returns null.
			jsonArray = (JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "rows");
			productArray = new ArrayList<ExchangeProductList>();
			if (jsonArray.length() > 0) {

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = null;
					// Every numeric field is read as a string and then parsed, so "12" and 12 both
					// work, but "" or "1.5" for an int field drops the row.
					try {
						jsonObject = (JSONObject) jsonArray.get(i);
						ExchangeProductList productItem = new ExchangeProductList();
						productItem.Id = Integer.parseInt(jsonObject.getString("Id"));
						productItem.Name = jsonObject.getString("Name");
						productItem.OldPrice = Double
								.parseDouble(jsonObject.getString("OldPrice"));
						productItem.Score = Integer.parseInt(jsonObject.getString("Score"));
						productItem.ProductImg = jsonObject.getString("ProductImg");
						productItem.ProductImg1 = jsonObject.getString("ProductImg1");
						productItem.ProductImgWX = jsonObject.getString("ProductImgWX");
						productItem.SaleTotal = Integer.parseInt(jsonObject.getString("SaleTotal"));
						productItem.Total = Integer.parseInt(jsonObject.getString("Total"));
						productItem.GiveClass = Integer.parseInt(jsonObject.getString("GiveClass"));
						productArray.add(productItem);
					} catch (Exception ex) {

					}
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return productArray;
	}

}
