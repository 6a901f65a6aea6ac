/*
 * Pairs the recommended activities with the recommended search keywords. Unlike the other
 * entities, it is not Serializable.
 */
package com.dalnerel.entities;

import java.util.List;

/**
 * 搜索每日推荐类
 */
public class SearchCommend {

	/**
	 * Stores both list references as given.
	 */
	public SearchCommend(List<AdInfo> actList, List<String> searchWord) {
		this.actList = actList;
		this.searchWord = searchWord;
	}

	/**
	 * 搜索推荐活动列表
	 */
	public List<AdInfo> actList;

	/**
	 * 搜索推荐关键词
	 */
	public List<String> searchWord;
}
