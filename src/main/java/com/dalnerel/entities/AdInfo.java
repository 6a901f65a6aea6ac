package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 广告类
 *
 */
public class AdInfo implements Serializable{
	//活动ID
	public int ClassId;
	//VETeMai://(通知),http(网址),VETeMai://(直接跳转)
	public int cStatus;
	//活动类型
	public String className;
	//活动地址
	public String UrlAddress;
	//广告跳转类型，参照PrdTypeName
	//9打开网页
	public int UrlClass;
	//活动图片
	public String imgUrl;
}
