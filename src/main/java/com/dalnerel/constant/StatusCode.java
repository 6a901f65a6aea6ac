/*
 * Holds integer status constants as implicitly public static final interface fields, so classes
 * that implement it can use them unqualified. SUCCESS is 200, and each numbered code equals its
 * suffix.
 */
package com.dalnerel.constant;

public interface StatusCode {
	public int SUCCESS =200;
	public int CODE1 = 1;
	public int CODE2 = 2;
	public int CODE3 = 3;
	public int CODE4 = 4;
	public int CODE5 = 5;
	public int CODE6 = 6;
	public int CODE7 = 7;
	public int CODE8 = 8;
	public int CODE9 = 9;
	public int CODE10 = 10;
	public int CODE11 = 11;
	public int CODE12 = 12;
	public int CODE13 = 13;
	public int CODE14 = 14;
	public int CODE15 = 15;
	public int CODE16 = 16;
	public int CODE17 = 17;
	public int CODE18 = 18;
	public int CODE100 = 100;
	public int CODE101 = 101;
}
