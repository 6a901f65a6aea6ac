/*
 * Wraps a product list together with the time the wrapper was created.
 */
package com.dalnerel.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 用于产品类型排序缓存产品列表
 *
 */
public class CatchProductList implements Serializable {

	/**
	 * Keeps the given list reference. CacheDate gets its time from its field initializer.
	 */
	public CatchProductList(List<ProductList> productL) {
		ProductList = productL;
	}
	// 缓存时间
	public Date CacheDate = new Date();
	// 缓存的产品信息列表
	public List<ProductList> ProductList;
}
