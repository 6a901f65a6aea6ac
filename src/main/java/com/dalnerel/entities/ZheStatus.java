/*
 * Generic response wrapper holding an error status, a remark and a payload of type T.
 */
package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 接口返回状态类，attchInfo为附带数据
 *
 */
public class ZheStatus<T> implements Serializable{
	public int errStatus;
	public String errRemark;
	public T attchInfo;
}
