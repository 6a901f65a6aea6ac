package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 用户积分历史记录类
 *
 */
public class UserScoreHistory implements Serializable{
	//记录标题
	public String Remark;
	//积分数量，正负积分均有
	public int Score;
	//积分变化日期
	public String CreateDate;
	//积分明细类型
	//0兑换，1扫码，2返现，3兑换失败，4晒单
	//5注册，6邀请注册，7被注册，8签到，9系统，10抽奖，11资质审核,12分享奖励
	public int ScoreClass;
}
