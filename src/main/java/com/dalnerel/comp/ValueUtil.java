/*
 * Static helpers that convert a value and return the supplied default whenever the conversion
 * throws.
 */
package com.dalnerel.comp;

public class ValueUtil {
	public static int TryInt(String o,int defaultv){
		int temp=defaultv;
		try{
		 temp=Integer.parseInt(o);
		}catch(Exception e){}
		return temp;
	}
	
	public static String TryString(int o,String defaultv){
		String temp=defaultv;
		try{
			temp= String.valueOf(o);
		}catch(Exception e){}
		return temp;
	}

}
