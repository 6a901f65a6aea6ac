/*
 * Declares two filter callbacks: one takes a price range, the other a class selection.
 */
package com.dalnerel.entities;

public interface ProductFiliter {
	void fromClass(int fromClass, int startPrice,int endPrice);
	void setClass(String title, int bigClass, int smallClass,int channel);

}
