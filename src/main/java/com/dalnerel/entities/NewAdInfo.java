package com.dalnerel.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 新banner类
 */
public class NewAdInfo implements Serializable {
    //广告组号
    public int Id;

    //开始时间：yyyy-mm-dd hh:mm
    public String StartDate;

    //广告队列
    public List<NewAdItem> adList;
}
