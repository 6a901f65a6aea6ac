package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 新banner类
 */
public class NewAdItem implements Serializable {
    //广告ID
    public int cId;
    //产品跳转类型，参照PrdTypeName
    public int UrlClass;
    //VETeMai://(通知),http(网址),VETeMai://(直接跳转)
    public String address;
    //广告图片
    public String imgUrl;
    //广告名称
    public String className;
}
