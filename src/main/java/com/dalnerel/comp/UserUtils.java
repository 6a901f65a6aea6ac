/*
 * Wraps the account, check-in, points, exchange and address calls of a user web service in
 * blocking Java methods. Each request method builds a new list of name/value pairs. The list holds
 * an "act" name, the user or account fields, a "g" value from CFun.CreateGUKey over input mixed
 * with guKey, and the app version as "v". The method passes that list with url to
 * Common.GetJsonObj and maps the JSON reply into ZheStatus, entity objects or lists. Caught
 * exceptions become a null or partly filled result. Several methods return Object, so callers must
 * test whether they got a ZheStatus error or the data type.
 */
package com.dalnerel.comp;

import android.text.TextUtils;

import com.dalnerel.MApplication;
import com.dalnerel.entities.ExchangeHistory;
import com.dalnerel.entities.UserAddress;
import com.dalnerel.entities.UserCheckInInfo;
import com.dalnerel.entities.UserDayCheckInItem;
import com.dalnerel.entities.UserInfo;
import com.dalnerel.entities.UserScoreHistory;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.utils.MD5;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method assigns nvps anew before sending, so calls on one instance are expected to
 * run one at a time; totalScore also carries state from one call to later readers.
 */
public class UserUtils {
	/**
	 * Endpoint for every request except the logo upload, built from MApplication.WebUrl once when
	 * the instance is created.
	 */
	private final String url = MApplication.WebUrl + "apptools/user.aspx";
	/** 固定密匙 */
	private String guKey = "YOUR_GU_KEY";

	/**
	 * Parameter list of the latest request; it is replaced at the start of each request method and
	 * only passed on to the sender.
	 */
	private List<NameValuePair> nvps;
	// 我的积分
	public int totalScore = 0;

	/**
	 * Sends the account name, cCode as "ccode", the MD5.getMD5Code value of uPass in place of
	 * uPass itself, cmdMobile, mobileId and mCode. The "g" input is uName + guKey + mCode, e.g.
	 * "alice" and "m1" give CreateGUKey("alice" + guKey + "m1"). Returns null when there is no
	 * reply or when an exception occurs before cont is created.
	 */
	public ZheStatus<UserInfo> register(String uName, String uPass, String cCode,
			String cmdMobile, String mCode,String mobileId) {
		ZheStatus<UserInfo> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uName + guKey + mCode);
			String md5Code = MD5.getMD5Code(uPass);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "register"));
			nvps.add(new BasicNameValuePair("uname", uName));
			nvps.add(new BasicNameValuePair("ccode", cCode));
			nvps.add(new BasicNameValuePair("upass", md5Code));
			nvps.add(new BasicNameValuePair("cmobile", cmdMobile));
			nvps.add(new BasicNameValuePair("mobileid", mobileId));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("mc", mCode));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<UserInfo>();
				// Fields are read in order; if a later read throws (for example "attchInfo" is
				// missing), the catch returns this already created cont with attchInfo left null.
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				String attchInfo = jsonObj.getString("attchInfo");
				// An "attchInfo" of exactly "0" means no user object; any other text is parsed by
				// Gson as UserInfo, and a parse failure also ends in the catch with cont partly
				// filled.
				if (!"0".equals(attchInfo)) {
					Gson gson = new Gson();
					cont.attchInfo = gson.fromJson(attchInfo, UserInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 修改密码
	 * 
	 * @param uId
	 *            用户标识
	 * @param oldPass
	 *            原始密码
	 * @param newPass
	 *            新密码
	 * @return ZheStatus
	 */
	public ZheStatus<Integer> changePassword(int uId, String oldPass,
			String newPass) {
		// Both passwords go through MD5.getMD5Code before sending, and the "g" input uses the
		// hashed old password. Only errStatus and errRemark are filled; attchInfo is never set.
		ZheStatus<Integer> cont = null;
		try {
			String md51 = MD5.getMD5Code(oldPass);
			String md52 = MD5.getMD5Code(newPass);
			// uId is an int followed by a String, so + concatenates: uId 7 yields "7" followed by
			// guKey and md51, not an arithmetic sum.
			String gKey = CFun.CreateGUKey(uId + guKey + md51);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "chgpass"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("oldp", md51));
			nvps.add(new BasicNameValuePair("newp", md52));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<Integer>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 修改昵称
	 * 
	 * @param uId
	 * @param niceName
	 * @return
	 */
	public ZheStatus<Integer> changeNiceName(int uId, String niceName) {
		// Here "g" covers only uId and guKey. The nickname is URL-encoded as UTF-8 before being
		// added as "n"; a null niceName makes URLEncoder throw NullPointerException, which the
		// catch turns into a null return.
		ZheStatus<Integer> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uId + guKey);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "chgnicename"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("n", URLEncoder.encode(niceName,
					"utf-8")));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<Integer>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 修改用户性别
	 * 
	 * @param uId
	 *            用户id
	 * @param gendar
	 *            性别
	 * @return
	 */
	public ZheStatus<String> changeGendar(int uId, int gendar) {
		// gendar is sent as its decimal string under "s"; attchInfo is kept as the reply's raw
		// string rather than parsed.
		ZheStatus<String> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uId + guKey);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "chggendar"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("s", String.valueOf(gendar)));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<String>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				cont.attchInfo = jsonObj.getString("attchInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 登录
	 * 
	 * @param uName
	 * @param uPass
	 * @param mCode
	 * @return
	 */
	public ZheStatus<UserInfo> login(String uName, String uPass, String mCode) {
		// Uses the same "g" recipe and password handling as register, and the same "0" rule for
		// attchInfo. A reply without a user object still sets errStatus and errRemark, with
		// attchInfo null.
		ZheStatus<UserInfo> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uName + guKey + mCode);
			String md5Code = MD5.getMD5Code(uPass);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "login"));
			nvps.add(new BasicNameValuePair("uname", uName));
			nvps.add(new BasicNameValuePair("upass", md5Code));
			nvps.add(new BasicNameValuePair("mc", mCode));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<UserInfo>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				String attchInfo = jsonObj.getString("attchInfo");
				if (!"0".equals(attchInfo)) {
					Gson gson = new Gson();
					cont.attchInfo = gson.fromJson(attchInfo, UserInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/*
	 * 签到
	 */
	public Object checkIn(int uId) {
		// Returns one of three things: a ZheStatus<Object> when the reply has "errStatus", a
		// UserCheckInInfo otherwise, or null on no reply or any exception. Callers must test the
		// type with instanceof.
		try {
			String gKey = CFun.CreateGUKey(uId + guKey);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "checkin"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				// The presence of "errStatus", not its value, selects the error branch, so a reply
				// carrying errStatus 0 still comes back as ZheStatus.
				if (jsonObj.has("errStatus")) {
					ZheStatus<Object> cont = new ZheStatus<Object>();
					cont.errStatus = jsonObj.getInt("errStatus");
					cont.errRemark = jsonObj.getString("errRemark");
					return cont;
				} else {
					UserCheckInInfo cont = new UserCheckInInfo();
					cont.UId = jsonObj.getInt("UId");
					cont.TotalScore = jsonObj.getInt("TotalScore");
					cont.PreScore = jsonObj.getInt("PreScore");
					cont.CurrentMonth = jsonObj.getString("CurrentMonth");
					// A missing "DayCheckIn" makes getJSONArray throw, so the whole call returns
					// null rather than an info object with an empty list.
					cont.DayCheckIn = createDayCheckIn(jsonObj
							.getJSONArray("DayCheckIn"));
					return cont;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成签到详情
	 * 
	 * @param jsonArray
	 * @return
	 */
	private List<UserDayCheckInItem> createDayCheckIn(JSONArray jsonArray) {
		// Builds one UserDayCheckInItem per array element, in array order; a null or empty array
		// gives an empty list, never null.
		List<UserDayCheckInItem> contArray = new ArrayList<UserDayCheckInItem>();
		if (jsonArray != null && jsonArray.length() > 0) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					UserDayCheckInItem cont = new UserDayCheckInItem();
					cont.Days = jsonObject.getInt("Days");
					cont.CheckIned = jsonObject.getInt("CheckIned");
					cont.CurrentDay = jsonObject.getInt("CurrentDay");
					contArray.add(cont);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return contArray;
	}

	/**
	 * 获取当月签到记录
	 * 
	 * @return
	 */
	public Object getCheckinInfo(int uId, String mCode) {
		// Same branching and parsing as checkIn, with act "checkininfo" and mCode sent as "mc";
		// mCode is not part of the "g" input here.
		try {
			String gKey = CFun.CreateGUKey(uId + guKey);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "checkininfo"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("mc", mCode));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				if (jsonObj.has("errStatus")) {
					ZheStatus<Object> cont = new ZheStatus<Object>();
					cont.errStatus = jsonObj.getInt("errStatus");
					cont.errRemark = jsonObj.getString("errRemark");
					return cont;
				} else {
					UserCheckInInfo cont = new UserCheckInInfo();
					cont.UId = jsonObj.getInt("UId");
					cont.TotalScore = jsonObj.getInt("TotalScore");
					cont.PreScore = jsonObj.getInt("PreScore");
					cont.CurrentMonth = jsonObj.getString("CurrentMonth");
					cont.DayCheckIn = createDayCheckIn(jsonObj
							.getJSONArray("DayCheckIn"));
					return cont;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param uId
	 *            用户标识
	 * @param productId
	 *            兑换产品ID
	 * @return
	 */
	public ZheStatus<Integer> Exchange(int uId, int productId) {
		// Shorthand for exchanging one unit with an empty remark.
		return Exchange(uId, productId, 1, "");
	}

	/**
	 * 兑换商品
	 * 
	 * @param uId
	 *            用户标识
	 * @param productId
	 *            兑换产品ID
	 * @param remark
	 *            备注
	 * @return
	 */
	public ZheStatus<Integer> Exchange(int uId, int productId, String remark) {
		// Shorthand for exchanging one unit with the given remark.
		return Exchange(uId, productId, 1, remark);
	}

	/**
	 * 兑换商品
	 * 
	 * @param uId
	 *            用户标识
	 * @param productId
	 *            兑换产品ID
	 * @param productTotal
	 *            兑换数量
	 * @param remark
	 *            备注
	 * @return
	 */
	public ZheStatus<Integer> Exchange(int uId, int productId, int productTotal, String remark) {
		try {
			// All parts join as text: uId 12, productId 5 and productTotal 3 give CreateGUKey("12"
			// + guKey + "53").
			String gKey = CFun.CreateGUKey(uId + guKey + productId + productTotal);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "exchange"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("p", String.valueOf(productId)));
			nvps.add(new BasicNameValuePair("t", String.valueOf(productTotal)));
			nvps.add(new BasicNameValuePair("r", remark));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			// Only errStatus and errRemark are read; attchInfo is never filled, and no reply or an
			// exception gives null.
			if (jsonObj != null) {
				ZheStatus<Integer> cont = new ZheStatus<Integer>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				return cont;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取兑换历史
	 * 
	 * @param uId
	 *            用户标识
	 * @return
	 */
	public Object ExchangeHistory(int uId) {
		// Returns a ZheStatus<Object> when the reply has "errStatus", otherwise a
		// List<ExchangeHistory>, or null. The parameter list is built before the try, so an
		// exception from CFun.CreateGUKey would reach the caller.
		Object cont = null;
		String gKey = CFun.CreateGUKey(uId + guKey);
		nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("act", "exchangehistory"));
		nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
		nvps.add(new BasicNameValuePair("g", gKey));
		nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
		try {
			// A null reply throws at has(), and the outer catch turns that into a null result.
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj.has("errStatus")) {
				ZheStatus<Object> cont2 = new ZheStatus<Object>();
				cont2.errStatus = Integer.parseInt(jsonObj
						.getString("errStatus"));
				cont2.errRemark = jsonObj.getString("errRemark");
				cont = cont2;
			} else {
				JSONArray usrHisArrays = new JSONArray();
				// Rows come through Common.GetJsonData with JSONArray.class and are cast to
				// JSONArray; if that yields null, length() throws and the outer catch returns
				// null.
				final JSONArray jsonArray = (JSONArray) Common.GetJsonData(
						JSONArray.class, jsonObj,
						"rows");
				List<ExchangeHistory> productArray = new ArrayList<ExchangeHistory>();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each numeric field is read as a string and parsed. A row with a missing
						// or unparsable field is dropped without any output, so the list may be
						// shorter than "rows" or empty.
						try {
							final JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							ExchangeHistory productItem = new ExchangeHistory();
							productItem.ProductId = Integer
									.parseInt(jsonObject
											.getString("ProductId"));
							productItem.Name = jsonObject.getString("Name");
							productItem.ProductImg = jsonObject
									.getString("ProductImg");
							productItem.OldPrice = Double
									.parseDouble(jsonObject
											.getString("OldPrice"));
							productItem.Score = Integer.parseInt(jsonObject
									.getString("Score"));
							productItem.Price = Double.parseDouble(jsonObject
									.getString("Price"));
							productItem.Totals = Integer.parseInt(jsonObject
									.getString("Totals"));
							productItem.consumeScore = Integer
									.parseInt(jsonObject
											.getString("consumeScore"));
							productItem.LastDate = jsonObject
									.getString("LastDate");
							productItem.Status = Integer.parseInt(jsonObject
									.getString("Status"));
							productItem.Remark = jsonObject.getString("Remark");
							productArray.add(productItem);
						} catch (Exception e) {
						}
					}
				}
				cont = productArray;
			}

		} catch (Exception e) {
			cont = null;
		}
		return cont;
	}

	/**
	 * 上传logo
	 * 
	 * @param uId
	 *            用户id
	 * @param filePath
	 *            本地文件路径
	 * @return 返回logo路径
	 */
	public String uploadImg(int uId, String filePath) {
		// Sends "u", "g" and "v" in a map, together with the file at filePath, through
		// Common.uploadFile to a separate upload address. Returns the "headerUrl" value of the
		// JSON reply, or null when the reply is empty or not valid JSON. Only JSONException is
		// caught here, so other exceptions reach the caller.
		String logoUrl = null;
		try {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("u", String.valueOf(uId));
			paramMap.put("g", CFun.CreateGUKey(uId + guKey));// guKey
			paramMap.put("v", String.valueOf(MApplication.currentVesionNumber)); // app版本号
			// 上传头像
			final String imgUploadUrl = "http://img.service.example/apptools/uploadlogo.aspx";
			String logoUploadCont = Common.uploadFile(imgUploadUrl, paramMap,
					filePath);
			if (!TextUtils.isEmpty(logoUploadCont)) {
				// get("headerUrl") throws JSONException when the key is missing, which also leaves
				// logoUrl null.
				logoUrl = (String) new JSONObject(logoUploadCont)
						.get("headerUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return logoUrl;
	}

	/**
	 * 获取积分使用记录
	 * 
	 * @param uId
	 *            用户id
	 * @param pages
	 *            分页页码
	 * @return
	 */
	public Object GetUserScoreHistory(int uId, int pages) {
		// Returns a ZheStatus<Object> on "errStatus", a List<UserScoreHistory> for the requested
		// page, or null on no reply or an exception. As a side effect it stores the reply's
		// "totalScore" in the field of the same name.
		Object cont = null;
		try {
			final String gKey = CFun.CreateGUKey(uId + guKey);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getscorehistory"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("pages", String.valueOf(pages)));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			final JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				if (jsonObj.has("errStatus")) {
					ZheStatus<Object> cont2 = new ZheStatus<Object>();
					cont2.errStatus = jsonObj.getInt("errStatus");
					cont2.errRemark = jsonObj.getString("errRemark");
					cont = cont2;
				} else {
					// totalScore is written before "rows" is read, so a reply with a valid score
					// but a missing or bad "rows" still updates the field while the method returns
					// null.
					totalScore = jsonObj.getInt("totalScore");
					final JSONArray jsonArray = jsonObj.getJSONArray("rows");
					if (jsonArray != null) {
						final List<UserScoreHistory> historyList = new ArrayList<UserScoreHistory>();
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									final JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									final UserScoreHistory historyItem = new UserScoreHistory();
									historyItem.CreateDate = jsonObject
											.getString("CreateDate");
									historyItem.Score = jsonObject
											.getInt("Score");
									historyItem.ScoreClass = jsonObject
											.getInt("ScoreClass");
									historyItem.Remark = jsonObject
											.getString("Remark");
									historyList.add(historyItem);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						return historyList;
					}
					return cont;
				}
			}

			return cont;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 忘记密码 修改密码
	 * 
	 * @param uName
	 *            登录账号/手机号码
	 * @param uPass
	 *            新密码
	 * @param cCode
	 *            短信验证码
	 * @param mCode
	 * @return
	 */
	public ZheStatus<UserInfo> forgotPassword(String uName, String uPass,
			String cCode, String mCode) {
		// Sends act "initpass" with the same fields and "g" recipe as register, minus the mobile
		// and device id. The new password is sent as its MD5.getMD5Code value, and attchInfo
		// follows the same "0" rule.
		ZheStatus<UserInfo> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uName + guKey + mCode);
			String md51 = MD5.getMD5Code(uPass);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "initpass"));
			nvps.add(new BasicNameValuePair("uname", uName));
			nvps.add(new BasicNameValuePair("ccode", cCode));
			nvps.add(new BasicNameValuePair("upass", md51));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("mc", mCode));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<UserInfo>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				String attchInfo = jsonObj.getString("attchInfo");
				if (!"0".equals(attchInfo)) {
					Gson gson = new Gson();
					cont.attchInfo = gson.fromJson(attchInfo, UserInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 获取用户请求总数;
	 * 
	 * @param uId
	 *            用户id
	 * @return attchInfo=总数
	 */
	public ZheStatus<Integer> GetUserCmdTotal(int uId) {
		// The total arrives in attchInfo through getInt; if that field is missing or not numeric,
		// the catch returns cont with only errStatus and errRemark set.
		ZheStatus<Integer> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uId + guKey);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getusercmdtotal"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<Integer>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				cont.attchInfo = jsonObj.getInt("attchInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 获取用户收件地址
	 * 
	 * @param uId
	 *            用户id
	 * @return
	 */
	public Object getUserAddress(int uId) {
		// Has the same three-way result as the score history: ZheStatus<Object> on "errStatus", a
		// List<UserAddress> otherwise, and null on no reply or an exception. An empty "rows" array
		// gives an empty list.
		Object cont = null;
		try {
			final String gKey = CFun.CreateGUKey(uId + guKey);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "getaddress"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber))); // app版本号
			final JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				if (jsonObj.has("errStatus")) {
					ZheStatus<Object> cont2 = new ZheStatus<Object>();
					cont2.errStatus = jsonObj.getInt("errStatus");
					cont2.errRemark = jsonObj.getString("errRemark");
					cont = cont2;
				} else {
					final JSONArray jsonArray = jsonObj.getJSONArray("rows");
					if (jsonArray != null) {
						final List<UserAddress> addressList = new ArrayList<UserAddress>();
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									final JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									final UserAddress address = new UserAddress();
									address.Address = jsonObject
											.getString("Address");
									address.ContactMobile = jsonObject
											.getString("ContactMobile");
									address.ContactName = jsonObject
											.getString("ContactName");
									address.PostCode = jsonObject
											.getString("PostCode");
									address.Id = jsonObject.getInt("Id");
									addressList.add(address);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						return addressList;
					}
					return cont;
				}
			}
			return cont;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 编辑用户收件地址 添加用户收件地址
	 * 
	 * @param contAddress
	 * @param uId
	 * @return
	 */
	public ZheStatus<Integer> createUserAddress(UserAddress contAddress, int uId) {
		// The same "newaddress" request covers both cases in the doc comment. contAddress.Id is
		// sent as "i" and appended to the "g" input, e.g. uId 12 and Id 0 give CreateGUKey("12" +
		// guKey + "0"). attchInfo holds the reply's integer.
		ZheStatus<Integer> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uId + guKey + contAddress.Id);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "newaddress"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			// Contact name, mobile and address are URL-encoded as UTF-8; a null in any of them
			// makes URLEncoder throw NullPointerException, and the method returns null.
			nvps.add(new BasicNameValuePair("c", URLEncoder.encode(
					contAddress.ContactName, "utf-8")));
			nvps.add(new BasicNameValuePair("m", URLEncoder.encode(
					contAddress.ContactMobile, "utf-8")));
			nvps.add(new BasicNameValuePair("a", URLEncoder.encode(
					contAddress.Address, "utf-8")));
			nvps.add(new BasicNameValuePair("p", contAddress.PostCode));
			nvps.add(new BasicNameValuePair("i", String.valueOf(contAddress.Id)));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber)));
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<Integer>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				cont.attchInfo = jsonObj.getInt("attchInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}

	/**
	 * 删除用户地址
	 * 
	 * @param addressId
	 * @param uId
	 * @return
	 */
	public ZheStatus<Integer> deleteUserAddress(int addressId, int uId) {
		// The arguments come address id first, then user id, while the "g" input is uId + guKey +
		// addressId. attchInfo is read with getInt, and a missing value leaves a partly filled
		// result.
		ZheStatus<Integer> cont = null;
		try {
			String gKey = CFun.CreateGUKey(uId + guKey + addressId);
			nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", "deladdress"));
			nvps.add(new BasicNameValuePair("u", String.valueOf(uId)));
			nvps.add(new BasicNameValuePair("i", String.valueOf(addressId)));
			nvps.add(new BasicNameValuePair("g", gKey));
			nvps.add(new BasicNameValuePair("v", String.valueOf(MApplication.currentVesionNumber)));
			JSONObject jsonObj = Common.GetJsonObj(url, nvps);
			if (jsonObj != null) {
				cont = new ZheStatus<Integer>();
				cont.errStatus = jsonObj.getInt("errStatus");
				cont.errRemark = jsonObj.getString("errRemark");
				cont.attchInfo = jsonObj.getInt("attchInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cont;
	}
}
