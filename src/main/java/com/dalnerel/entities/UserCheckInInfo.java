/*
 * Serializable monthly check-in summary for one user. It holds the total score, the score granted
 * on check-in and one entry per day of CurrentMonth.
 */
package com.dalnerel.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 用户签到信息类
 *
 */
public class UserCheckInInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//用户ID
	public int UId;
	//本地(Android)在获得该信息时的时间戳，不需赋值
	public long time;
	//用户总积分(未区分今天)
	public int TotalScore;
	//签到的月份
	public String CurrentMonth;
	//签到时领取的积分
	public int PreScore;
	//签到信息列表
	public List<UserDayCheckInItem> DayCheckIn;
}
