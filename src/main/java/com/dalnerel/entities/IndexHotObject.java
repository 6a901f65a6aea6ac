package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 热搜类
 *
 */
public class IndexHotObject implements Serializable{
	//活动id
	public int AId;
	//活动名称：条码补申请
	public String Name;
	//活动地址:
	//MobileTypeActivity<活动id>.aspx
	public String UrlAddress;
	//活动类型。参照ProdctTypeName
	//5拍照带商品活动
	public int UrlClass;
	//活动图标：
	//即时更新。
	public String imgUrl;
}
