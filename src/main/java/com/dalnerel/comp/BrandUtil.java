/*
 * Fetches brand-sale data from the brandsale.aspx endpoint and turns the JSON into entity lists.
 * GetBrandList asks for one page of brands in a big class (act=brandlist) and hands each row's
 * nested ProductInfo string to CreateBrandProductInfo. GetBrandSaleList asks for per-class totals
 * (act=classtotal). Each request also sends the app version number as v. Rows that fail to parse
 * are dropped one by one, while a failed request is reported differently by each method: null for
 * GetBrandList, a possibly partial list for GetBrandSaleList.
 */
package com.dalnerel.comp;

import com.dalnerel.MApplication;
import com.dalnerel.entities.BrandSale;
import com.dalnerel.entities.ProductBrand;
import com.dalnerel.entities.ProductBrandProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandUtil {
	private final String url = MApplication.WebUrl
			+ "apptools/brandsale.aspx";
	/**
	 * Request parameters of the latest GetBrandList call. Each call replaces the list, and
	 * GetBrandSaleList builds its own local list instead.
	 */
	private List<NameValuePair> nvps;

	public BrandUtil() {

	}

	public List<ProductBrand> GetBrandList(int bigClass, int currentPage,
			int pageSize) {
		List<ProductBrand> brandArray;

		try {
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "brandlist"));
			nvps.add(new BasicNameValuePair("cpage", currentPage + ""));
			nvps.add(new BasicNameValuePair("pagesize", pageSize + ""));
			nvps.add(new BasicNameValuePair("bclass", bigClass + ""));
			nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber
					+ ""));

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			JSONArray jsonArray = new JSONArray();
			// Throws when "rows" is absent or not an array, which lands in the outer catch and
			// returns null.
			jsonArray = (JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "rows");
			brandArray = new ArrayList<ProductBrand>();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = null;
					// Each row has its own catch, so a missing key or a non-numeric brandId or
					// DisCount skips that brand only.
					try {
						jsonObject = (JSONObject) jsonArray.get(i);
						ProductBrand cont = new ProductBrand();
						cont.brandId = Integer.parseInt(jsonObject
								.getString("brandId"));
						cont.DisCount = Double.parseDouble(jsonObject
								.getString("DisCount"));
						cont.EndDateStr = jsonObject.getString("EndDateStr");
						cont.ImgUrlSml = jsonObject.getString("ImgUrlSml");
						cont.Name = jsonObject.getString("Name");
						// ProductInfo arrives as a JSON string holding an array. If it doesn't
						// parse, the brand is still added, with a null ProductInfo.
						cont.ProductInfo = CreateBrandProductInfo(jsonObject
								.getString("ProductInfo"));
						brandArray.add(cont);
					} catch (Exception ex) {

					}
				}
			}
		} catch (Exception ex) {
			return null;
		}

		return brandArray;
	}

	/***
	 * 取品牌分类列表
	 * 
	 * @return
	 */
	public List<BrandSale> GetBrandSaleList() {
		List<BrandSale> resultArray = new ArrayList<BrandSale>();
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "classtotal"));
			nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber
					+ ""));
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			JSONArray cArray = jsonObj.getJSONArray("totalall");
			if (cArray == null)
				return resultArray;
			for (int i = 0; i < cArray.length(); i++) {
				JSONObject jsonObject = null;
				jsonObject = (JSONObject) cArray.get(i);
				BrandSale brandSale = new BrandSale();
				brandSale.setBclass(jsonObject.getInt("bclass"));
				brandSale.setTotal(jsonObject.getInt("total"));
				resultArray.add(brandSale);
			}
		} catch (Exception ex) {
			// Totals parsed before the failure stay in the list, so a caller can get a partial
			// result but never null.
			return resultArray;
		}
		return resultArray;

	}

	private List<ProductBrandProductInfo> CreateBrandProductInfo(
			String string){
		List<ProductBrandProductInfo> contArray;
		try {
			JSONArray jsonArray = new JSONArray(string);
			contArray = new ArrayList<ProductBrandProductInfo>();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = null;
					try {
						jsonObject = (JSONObject) jsonArray.get(i);
						ProductBrandProductInfo cont = new ProductBrandProductInfo();
						cont.Name = jsonObject.getString("Name");
						cont.ProductImg = jsonObject.getString("ProductImg");
						cont.NewPrice = Double.parseDouble(jsonObject
								.getString("NewPrice"));
						cont.disCount = Double.parseDouble(jsonObject
								.getString("disCount"));
						contArray.add(cont);
					} catch (Exception ex) {

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return contArray;
	}
}
