package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 品牌中的商品
 *
 */
public class ProductBrandProductInfo implements Serializable{
	//产品名称
	public String Name;
	//产品小图地址
	public String ProductImg;
	//当前折扣
	public Double disCount;
	//当前价格
	public Double NewPrice;
}
