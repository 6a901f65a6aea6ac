package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 积分兑换历史记录类
 *
 */
public class ExchangeHistory implements Serializable{
	//产品ID
	public int ProductId;
	//备注,显示于用户
	public String Remark;
	//兑换状态，0积分返回，1成功，2失败
	public int Status;
	//产品图片路径
	public String ProductImg;
	//产品名称
	public String Name;
	//产品原价
	public Double OldPrice;
	//产品现价
	public Double Price;
	//所需消耗积分
	public int consumeScore;
	//兑换数量
	public int Totals;
	//已获得积分
	public int Score;
	//操作日期
	public String LastDate;
}
