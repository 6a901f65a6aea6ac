/*
 * Builds form parameters for the app's product, ad and favourite endpoints, posts them through
 * Common.GetJsonObj, and maps the JSON replies into ProductList, AdInfo or SearchCommend objects
 * or counts. Each list method reads a "rows" or "adList" array and parses fields from their string
 * values, so numeric fields must arrive as parseable strings. SearchProduct also stores the
 * server's "totalnew" count in the public totalNew field, and callers read that field after the
 * call. Failures are swallowed: list methods return null, while the count methods return their
 * initial values.
 */
package com.dalnerel.comp;

import com.dalnerel.MApplication;
import com.dalnerel.entities.AdInfo;
import com.dalnerel.entities.ProductList;
import com.dalnerel.entities.SearchCommend;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductUtils {

	/**
	 * Endpoint shared by the three product-list queries, which differ only in their act value and
	 * extra parameters.
	 */
	private final String url = MApplication.WebUrl
			+ "apptools/productlist.aspx";
	/**
	 * Endpoint shared by CollectProduct and GetCollectProduct.
	 */
	private final String productUrl = MApplication.WebUrl + "apptools/product.aspx";
	private final String productTotalUrl=MApplication.WebUrl + "apptools/producttotal.aspx";
	
	/**
	 * Set from the "totalnew" key of a SearchProduct reply; it keeps its old value when that call
	 * fails before the assignment.
	 */
	public int totalNew=0;
	
	/**
	 * Sends every filter as a string form field to productlist.aspx and converts each row into a
	 * ProductList. Rows that fail to parse are skipped one by one by the inner catch, so the
	 * result can be shorter than the rows array. A failure in the request, the rows lookup or the
	 * totalnew lookup returns null instead.
	 */
	public List<ProductList> SearchProduct(int curPage, int bigClass,
			int smlClass, String sorts, int channel, String ckey, String dayNews,
			int lPrice, int hPrice, int tbClass, int aid, int bid, int index,String predates) {

		try {
			// URLEncoder.encode throws on null, so a missing key is sent as an empty string.
			if (ckey == null) {
				ckey = "";
			}
			
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getproductlist"));
			nvps.add(new BasicNameValuePair("pages", curPage + ""));
			nvps.add(new BasicNameValuePair("bc", bigClass + ""));
			nvps.add(new BasicNameValuePair("sc", smlClass + ""));
			nvps.add(new BasicNameValuePair("sorts", sorts));
			nvps.add(new BasicNameValuePair("channel", channel + ""));
			// The key is percent-encoded before the pair list reaches Common.GetJsonObj; a key
			// such as "a b" is placed in the list as "a+b".
			nvps.add(new BasicNameValuePair("ckey", URLEncoder.encode(ckey,
					"utf-8")));

			nvps.add(new BasicNameValuePair("daynews", dayNews));
			nvps.add(new BasicNameValuePair("lprice", lPrice + ""));
			nvps.add(new BasicNameValuePair("hprice", hPrice + ""));
			nvps.add(new BasicNameValuePair("tbclass", tbClass + ""));
			nvps.add(new BasicNameValuePair("actid", aid + ""));
			nvps.add(new BasicNameValuePair("brandid", bid + ""));
			nvps.add(new BasicNameValuePair("predate", predates));
			
			nvps.add(new BasicNameValuePair("index", index + ""));
			// The same version field is appended by every request method here except
			// CollectProduct, GetCollectProduct and GetTotal.
			nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber + ""));
			

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			// The empty array is replaced at once by the cast result. If GetJsonData yields null,
			// rows.length() throws and the outer catch returns null; a non-array value fails the
			// cast the same way.
			JSONArray rows = new JSONArray();
			rows = (org.json.JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "rows");
			// Unboxing the returned Integer means a null count throws, so totalNew changes only
			// when this step succeeds.
			totalNew=(Integer) Common.GetJsonData(
					Integer.class, jsonObj, "totalnew");
			
			ProductList productItem;
			List<ProductList> productList = new ArrayList<ProductList>();

			// The guard only skips the loop; an empty rows array still yields an empty list, not
			// null.
			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					try{
					JSONObject jsonrow = (JSONObject) rows.get(i);
					productItem = new ProductList();
					// Numeric fields are read with getString and then parsed: a NewPrice of "12.5"
					// becomes 12.5, but a non-numeric or absent value throws and the inner catch
					// drops the whole row.
					productItem.Id = Integer.parseInt(jsonrow.getString("Id"));
					productItem.IsBaoYou = Integer.parseInt(jsonrow
							.getString("IsBaoYou"));
					productItem.IsPromotion = Integer.parseInt(jsonrow
							.getString("IsPromotion"));
					productItem.Name = jsonrow.getString("Name");
					productItem.NewPrice = Double.parseDouble(jsonrow
							.getString("NewPrice"));
					productItem.OldPrice = Double.parseDouble(jsonrow
							.getString("OldPrice"));
					productItem.PFrom = Integer.parseInt(jsonrow
							.getString("PFrom"));
					productItem.ProductImg = jsonrow.getString("ProductImg");
					productItem.ProductImg1 = jsonrow.getString("ProductImg1");
					productItem.ProductImgWX = jsonrow.getString("ProductImgWX");
					productItem.ProductUrl = jsonrow.getString("ProductUrl"); 
					productItem.SaleTotal = Integer.parseInt(jsonrow
							.getString("SaleTotal"));
					productItem.SpreadUrl = jsonrow.getString("SpreadUrl");
					productItem.Discount=Double.parseDouble(jsonrow.getString("Discount"));
					// An item is added only after all of its fields are set, so a partly parsed
					// row is never returned.
					productList.add(productItem);}catch(Exception e){}
				}
			}

			return productList;

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Uses the same row mapping as SearchProduct with the getworth action, filtered only by page,
	 * big class and brand; totalNew is not touched.
	 */
	public List<ProductList> SearchProductWorth(int curPage, int bigClass,
			int bid) {

		try {
		
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getworth"));
			nvps.add(new BasicNameValuePair("pages", curPage + ""));
			nvps.add(new BasicNameValuePair("bc", bigClass + ""));
			nvps.add(new BasicNameValuePair("brandid", bid + ""));
			nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber + ""));

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			JSONArray rows = new JSONArray();
			rows = (org.json.JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "rows");
			ProductList productItem;
			List<ProductList> productList = new ArrayList<ProductList>();

			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					try{
					JSONObject jsonrow = (JSONObject) rows.get(i);
					productItem = new ProductList();
					productItem.Id = Integer.parseInt(jsonrow.getString("Id"));
					productItem.IsBaoYou = Integer.parseInt(jsonrow
							.getString("IsBaoYou"));
					productItem.IsPromotion = Integer.parseInt(jsonrow
							.getString("IsPromotion"));
					productItem.Name = jsonrow.getString("Name");
					productItem.NewPrice = Double.parseDouble(jsonrow
							.getString("NewPrice"));
					productItem.OldPrice = Double.parseDouble(jsonrow
							.getString("OldPrice"));
					productItem.PFrom = Integer.parseInt(jsonrow
							.getString("PFrom"));
					productItem.ProductImg = jsonrow.getString("ProductImg");
					productItem.ProductImg1 = jsonrow.getString("ProductImg1");
					productItem.ProductUrl = jsonrow.getString("ProductUrl");		
			
					productItem.ProductImgWX = jsonrow.getString("ProductImgWX");
					
					productItem.SaleTotal = Integer.parseInt(jsonrow
							.getString("SaleTotal"));
					productItem.SpreadUrl = jsonrow.getString("SpreadUrl");
					productItem.Discount=Double.parseDouble(jsonrow.getString("Discount"));
					productList.add(productItem);}catch(Exception e){}
				}
			}

			return productList;

		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Uses the getnewworth action and also reads picHeight and picWidth, but not ProductImg1. It
	 * has no per-row catch, so one row with a bad or missing field makes the whole call return
	 * null.
	 */
	public List<ProductList> SearchProductNewWorth(int curPage, int bigClass) {

		try {
		
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getnewworth"));
			nvps.add(new BasicNameValuePair("pages", curPage + ""));
			nvps.add(new BasicNameValuePair("bc", bigClass + ""));
			nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber + ""));

			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			JSONArray rows = new JSONArray();
			rows = (org.json.JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "rows");
			ProductList productItem;
			List<ProductList> productList = new ArrayList<ProductList>();

			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					
					JSONObject jsonrow = (JSONObject) rows.get(i);
					productItem = new ProductList();
					productItem.Id = Integer.parseInt(jsonrow.getString("Id"));
					productItem.IsBaoYou = Integer.parseInt(jsonrow
							.getString("IsBaoYou"));
					productItem.IsPromotion = Integer.parseInt(jsonrow
							.getString("IsPromotion"));
					productItem.Name = jsonrow.getString("Name");
					productItem.NewPrice = Double.parseDouble(jsonrow
							.getString("NewPrice"));
					productItem.OldPrice = Double.parseDouble(jsonrow
							.getString("OldPrice"));
					productItem.PFrom = Integer.parseInt(jsonrow
							.getString("PFrom"));
					productItem.ProductImg = jsonrow.getString("ProductImg");
			
					productItem.ProductImgWX = jsonrow.getString("ProductImgWX");
					productItem.ProductUrl = jsonrow.getString("ProductUrl");				
					productItem.SaleTotal = Integer.parseInt(jsonrow
							.getString("SaleTotal"));
					productItem.SpreadUrl = jsonrow.getString("SpreadUrl");
					productItem.Discount=Double.parseDouble(jsonrow.getString("Discount"));
					// Height and width arrive as strings, for example "400" and "300", and are
					// parsed to ints.
					productItem.picHeight=Integer.parseInt(jsonrow.getString("picHeight"));
					productItem.picWidth=Integer.parseInt(jsonrow.getString("picWidth"));
					productList.add(productItem);
				}
			}

			return productList;

		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Fetches the index ad list from indexad.aspx with only the version parameter and keeps ads
	 * whose image URL is at least 30 characters long. Any failure, including one bad row, returns
	 * null.
	 */
	public List<AdInfo> GetIndexAdInfo(){
		final String indexAdUrl = MApplication.WebUrl
				+ "apptools/indexad.aspx";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();	
		nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber + ""));
		try{
			JSONObject jsonObj = Common.GetJsonObj(indexAdUrl, nvps);
			JSONArray rows = new JSONArray();
			rows = (org.json.JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "adList");

			AdInfo info;
			List<AdInfo> adList = new ArrayList<AdInfo>();
			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					JSONObject jsonrow = (JSONObject) rows.get(i);
					info = new AdInfo();
					info.imgUrl = jsonrow.getString("imgUrl");
					info.className = jsonrow.getString("cName");
					info.UrlAddress=jsonrow.getString("address");
					info.UrlClass=Integer.parseInt(jsonrow.getString("UrlClass"));
					// Ads with a null or shorter imgUrl are dropped: a 29-character URL is skipped
					// and a 30-character one is kept.
					if(info.imgUrl!=null && info.imgUrl.length()>=30)
						adList.add(info);
				}
			}
			return adList;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Calls the same indexad.aspx with act=search and returns both the ad list and the
	 * "searchHotKey" strings, wrapped in a SearchCommend. No length filter is applied to these
	 * ads, and a failure in either array returns null rather than a partial result.
	 */
	public SearchCommend GetSearchAdInfo(){
		final String indexAdUrl = MApplication.WebUrl
				+ "apptools/indexad.aspx";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("act", "search"));
		nvps.add(new BasicNameValuePair("v", MApplication.currentVesionNumber + ""));
		
		try{
			JSONObject jsonObj = Common.GetJsonObj(indexAdUrl, nvps);
			JSONArray rows = new JSONArray();
			rows = (org.json.JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "adList");
			
			AdInfo info;
			List<AdInfo> adinfo = new ArrayList<AdInfo>();
			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					JSONObject jsonrow = (JSONObject) rows.get(i);
					info = new AdInfo();
					info.imgUrl = jsonrow.getString("imgUrl");
					info.className = jsonrow.getString("cName");
					info.UrlAddress=jsonrow.getString("address");
					info.UrlClass=Integer.parseInt(jsonrow.getString("UrlClass"));
					adinfo.add(info);
				}
			}
			
			// The rows variable is reused for the hot-key array; each entry is read with
			// getString, so the keys stay in server order.
			rows = (org.json.JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "searchHotKey");
			List<String> wordinfo = new ArrayList<String>();
			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					wordinfo.add(rows.getString(i));
				}
			}
			return new SearchCommend(adinfo,wordinfo);
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Posts a collect action for one product to product.aspx and returns the server's "total"
	 * value. On any failure it returns 0, which a caller cannot tell apart from a real total of
	 * zero.
	 */
	public int CollectProduct(String PId,String Price,String mCode,int actClass){
		int total=0;
		try{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();	
			nvps.add(new BasicNameValuePair("act", "collect"));
			nvps.add(new BasicNameValuePair("id", PId + ""));
			nvps.add(new BasicNameValuePair("mc", mCode));
			nvps.add(new BasicNameValuePair("sc", actClass + ""));
			nvps.add(new BasicNameValuePair("pc", Price));
			
			JSONObject jsonObj = Common.GetJsonObj(productUrl, nvps);
			// The cast unboxes, so a null total throws and leaves total at 0.
			total=(Integer) Common.GetJsonData(
					Integer.class, jsonObj, "total");

		}catch(Exception ex){
			
		}
		return total;
	}
	
	/**
	 * Loads the favourites that the server keeps for code mCode. Rows are parsed one by one as in
	 * SearchProduct, with picHeight and picWidth read but not ProductImgWX, and bad rows are
	 * skipped.
	 */
	public List<ProductList> GetCollectProduct(String mCode) {

		try {
		
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getcollect"));
			nvps.add(new BasicNameValuePair("mc", mCode));
		
			JSONObject jsonObj = Common.GetJsonObj(productUrl, nvps);

			JSONArray rows = new JSONArray();
			rows = (org.json.JSONArray) Common.GetJsonData(
					JSONArray.class, jsonObj, "rows");
			ProductList productItem;
			List<ProductList> productList = new ArrayList<ProductList>();

			if (rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					try{
					JSONObject jsonrow = (JSONObject) rows.get(i);
					productItem = new ProductList();
					productItem.Id = Integer.parseInt(jsonrow.getString("Id"));
					productItem.IsBaoYou = Integer.parseInt(jsonrow
							.getString("IsBaoYou"));
					productItem.IsPromotion = Integer.parseInt(jsonrow
							.getString("IsPromotion"));
					productItem.Name = jsonrow.getString("Name");
					productItem.NewPrice = Double.parseDouble(jsonrow
							.getString("NewPrice"));
					productItem.OldPrice = Double.parseDouble(jsonrow
							.getString("OldPrice"));
					productItem.PFrom = Integer.parseInt(jsonrow
							.getString("PFrom"));
					productItem.ProductImg = jsonrow.getString("ProductImg");
					productItem.ProductImg1 = jsonrow.getString("ProductImg1");
					productItem.ProductUrl = jsonrow.getString("ProductUrl");				
					productItem.SaleTotal = Integer.parseInt(jsonrow
							.getString("SaleTotal"));
					productItem.SpreadUrl = jsonrow.getString("SpreadUrl");
					productItem.Discount=Double.parseDouble(jsonrow.getString("Discount"));
					productItem.picHeight=Integer.parseInt(jsonrow.getString("picHeight"));
					productItem.picWidth=Integer.parseInt(jsonrow.getString("picWidth"));				
					productList.add(productItem);
					}catch(Exception e){}					
				}
			}
			return productList;
		} catch (Exception ex) {
			return null;
		}
	}
	
	
	/**
	 * Reads totalAll and totalDays from producttotal.aspx into a two-element array, in that order.
	 */
	public int[] GetTotal(){
		// These defaults are returned when the request fails. If totalAll parses but totalDays
		// does not, index 0 holds the server value and index 1 keeps 999.
		int[] total={9999,999};
		try{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();	
			nvps.add(new BasicNameValuePair("act", "gettotal"));		
			
			JSONObject jsonObj = Common.GetJsonObj(productTotalUrl, nvps);
			total[0]=Integer.parseInt(jsonObj.getString("totalAll"));
			total[1]=Integer.parseInt(jsonObj.getString("totalDays"));

		}catch(Exception ex){
			
		}
		return total;
	}
	
	
}
