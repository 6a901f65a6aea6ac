/*
 * Records one day's check-in state as an entry of the DayCheckIn list.
 */
package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 用户签到记录类
 *
 */
public class UserDayCheckInItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//日期天（不带月份的几号）
	public int Days;
	//日期天（不带月份的几号）
	public int CurrentDay;
	//签到标志
	//0未签到，1已签到，2未签提示补签
	public int CheckIned;
}
