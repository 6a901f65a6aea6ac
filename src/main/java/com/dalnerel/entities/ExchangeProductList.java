package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 积分兑换首页显示产品类
 *
 */
public class ExchangeProductList implements Serializable{
	/**
	 * OldPrice is a primitive and reads 0 when absent, while the boxed Price can be null.
	 */
	private static final long serialVersionUID = 1L;
	//产品ID
	public int Id;
	//产品名称
	public String Name;
	//原价
	public double OldPrice;
	//现价格
	public Double Price;
	//所需积分
	public int Score;
	//兑换数量
	public int Total;
	//已兑换数量
	public int SaleTotal;
	//产品图片地址
	public String ProductImg;
	//标识产品大图相对路径
	public String ProductImg1;
	//标识产品小图相对路径
	public String ProductImgWX;
	//标识产品兑换类型
	//1限制兑换，2无限制
	public int GiveClass;
}
