package com.dalnerel.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one changes with any structural edit and breaks
 * older serialized data.
 */
public class ProductList implements Serializable{
	//商品名称,20字内，限深度导购
	public String Name;
	// 商品id，用于其他统计信息
	public int Id;
	//商品图片小图，限深度导购
	public String ProductImg;
	//商品展现新价格
	public Double NewPrice;
	//商品展现旧价格
	public Double OldPrice;
	//商品展现折扣
	public Double Discount;
	//商品销售数,限深度导购
	public int SaleTotal;
	//商品平台地址,限深度导购
	public String ProductUrl;
	//是否可以被积分抵扣，限深度导购
	public int IsPromotion;
	//是否可参于包邮1包邮2邮费8元
	public int IsBaoYou;
	//分享URl
	public String SpreadUrl;
	//标识产品大图相对路径
	public String ProductImg1;
	//产品来源
	public int PFrom;
	//图片薄的时候，适配高度
	public int picHeight;
	//图片薄的时候，适配宽度
	public int picWidth;
	//微信小图url
	public String ProductImgWX;

}
