/*
 * Serializable shipping address built either empty or from the contact name, mobile, address and
 * postal code.
 */
package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 用户收货地址类
 *
 */
public class UserAddress implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Leaves every string field null and Id at 0.
	 */
	public UserAddress(){}
	/**
	 * Id is not assigned here, so it stays 0.
	 */
	public UserAddress(String contactName,String contactMobile,String address,String postCode){
		this.ContactName=contactName;
		this.ContactMobile = contactMobile;
		this.Address = address;
		this.PostCode = postCode;
	}
	//收货人姓名
	public String ContactName;
	//收货人手机号码
	public String ContactMobile;
	//收货人详细地址
	public String Address;
	//收货邮编
	public String PostCode;
	public int Id;
}
