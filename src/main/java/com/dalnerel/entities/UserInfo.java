package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 用户信息类
 *
 */
public class UserInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps saved instances readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	
	//用户性别
	//1男，2女
	public int Gendar;
	//可用积分
	public int ScoreAvailable;
	//用户ID
	public int UId;
	//用户昵称
	public String NiceName;
	//头像
	public String LogoImg;
}
