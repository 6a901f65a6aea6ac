/*
 * Talks to the pop endpoint for one promotion. SavePopInfo records a claim ("act=inst"), and
 * GetWinStatus asks for the win state ("act=resu") of a mobile number. Both send the same mobi,
 * guid, mcod, acti and version parameters. GetWinStatus passes the "winArray" rows to GetWinArray,
 * which turns them into PopWinList entries. The nvps field is shared by both calls and replaced at
 * the start of each.
 */
package com.dalnerel.comp;

import com.dalnerel.MApplication;
import com.dalnerel.entities.PopWinList;
import com.dalnerel.entities.PopWinStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PopUtils {
	private final String url = MApplication.WebUrl + "apptools/pop.aspx";
	private List<NameValuePair> nvps;

	/**
	 * 约惠领取数据记录
	 * 
	 * @param mobile
	 * @param mCode
	 * @param actId
	 * @param mGuid
	 * @return 服务端返回的status，失败时为0
	 */
	public int SavePopInfo(String mobile, String mCode, String actId, String mGuid) {
		// Stays 0 when anything throws, including a missing or non-integer status, so a server
		// status of 0 and a failure look the same to the caller.
		int errCode = 0;
		try {
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "inst"));
			nvps.add(new BasicNameValuePair("mobi", mobile));
			nvps.add(new BasicNameValuePair("guid", mGuid));
			nvps.add(new BasicNameValuePair("mcod", mCode));
			nvps.add(new BasicNameValuePair("acti", actId));
			nvps.add(new BasicNameValuePair("v",
					String.valueOf(MApplication.currentVesionNumber)));
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			// The cast expects GetJsonData to hand back an Integer for "status"; any other type
			// throws and is swallowed below.
			errCode = (Integer) Common.GetJsonData(
					Integer.class, jsonObj, "status");
		} catch (Exception e) {
		}
		return errCode;
	}

	/**
	 * 查询该手机号码的中奖状态及中奖列表
	 * @param mobile
	 * @param mCode
	 * @param actId
	 * @param mGuid
	 * @return
	 */
	public PopWinStatus GetWinStatus(String mobile, String mCode, String actId, String mGuid) {
		// Created before the request, so the method never returns null. If a later step throws,
		// fields set before it keep their values; for example, a missing lotteStatus still leaves
		// winStatus filled.
		PopWinStatus result=new PopWinStatus();
		try {
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "resu"));
			nvps.add(new BasicNameValuePair("mobi", mobile));
			nvps.add(new BasicNameValuePair("guid", mGuid));
			nvps.add(new BasicNameValuePair("mcod", mCode));
			nvps.add(new BasicNameValuePair("acti", actId));
			nvps.add(new BasicNameValuePair("v",
					String.valueOf(MApplication.currentVesionNumber)));
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			result.winStatus=(Integer) Common.GetJsonData(
					Integer.class, jsonObj, "winStatus");
			result.lotteStatus=(Integer) Common.GetJsonData(
					Integer.class, jsonObj, "lotteStatus");
			
			// 结果为JSONArray 
			JSONArray jsonArray = new JSONArray();
			// Read after both status fields, so a failure here does not undo them.
			jsonArray = (JSONArray) Common.GetJsonData(JSONArray.class,
					jsonObj, "winArray");
			// If winArray is missing, GetJsonData throws, so winArray stays unset.
			result.winArray=GetWinArray(jsonArray);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Never returns null: an empty array gives an empty list. A row that is not an object, lacks a
	 * key, or has a non-numeric winCls is skipped on its own, and later rows are still read.
	 */
	private List<PopWinList> GetWinArray(JSONArray rows){
		List<PopWinList> winArray=new ArrayList<PopWinList>();
		if (rows.length() > 0) {
			for(int i=0;i<rows.length();i++){
				try {
					JSONObject jsonObject = (JSONObject) rows.get(i);
					PopWinList contItem = new PopWinList();
					contItem.mobile = jsonObject.getString("mobile");
					// winCls comes as a string and is parsed to int; mobile is kept as the text
					// sent.
					contItem.winCls = Integer.parseInt(jsonObject.getString("winCls"));
					winArray.add(contItem);
				} catch (Exception e) {
				}
			}
		}
		return winArray;
	}
}
