package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 中奖弹窗类
 *
 */
public class PopWinList implements Serializable{
	//手机号
	public String mobile;
	//中奖等级
	//0-无抽奖资格，1一等奖，2二等奖，3三等奖, 4四等奖
	public int winCls;
}
