package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 通知类
 *
 */
public class NoteInfo implements Serializable{
	//通知ID
	public int NoteId;
	//通知行动状态
	//0无，1公告，2活动（待定）
	public int ActClass;
	//通知公告标题
	public String Title;
	//通知公告提要
	public String TickerText;
	//通知公告详细内容
	public String Detail;
}
