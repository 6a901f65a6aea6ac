package com.dalnerel.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 中奖弹窗类
 *
 */
public class PopWinStatus implements Serializable{
	//抽奖活动状态
	//0-无抽奖活动，1抽奖中
	public int lotteStatus;
	//中奖标记
	//0-无需提示，1弹框提示
	public int winStatus;
	//中奖信息
	public List<PopWinList> winArray; 
}
