/*
 * Serializable brand entry that holds the brand's details and the products listed under it.
 */
package com.dalnerel.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 分类中品牌商品列表
 *
 */
public class ProductBrand implements Serializable{

	//品牌ID
	public int brandId;
	//品牌名称
	public String Name;
	//品牌summary  已废除改为折扣
	public Double DisCount;
	//品牌结束日期，汉字格式（暂缺失）
	public String EndDateStr;
	//小图地址
	public String ImgUrlSml;
	/**
	 * The products shown for this brand.
	 */
	public List<ProductBrandProductInfo> ProductInfo;
}
