/*
 * Serializable pair of a brand or category ID and a sales count, exposed through plain getters and
 * setters.
 */
package com.dalnerel.entities;

import java.io.Serializable;

/**
 * 用于根据品牌筛选商品
 */
public class BrandSale implements Serializable {
    /**
     * A fixed version keeps serialized instances compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;
    //品牌或分类ID
    private int bclass;

    //销量
    private int total;

    public int getBclass() {
        return bclass;
    }

    public void setBclass(int bclass) {
        this.bclass = bclass;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
