/*
 * Date helpers that parse and format "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" strings in the default
 * time zone and take whole-unit differences between two Dates. CompareDateTime parses both strings
 * and tests the minute difference from GetMinite.
 */
package com.dalnerel.comp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	/**
	 * 比较当前时间 true 比当前时间大； false比当前时间小
	 * 
	 * @param dateStr
	 * @return
	 */
	public static boolean CompareDateTime(String dateStr) {
		String secondDate = GetCurrentDateTime();
		return CompareDateTime(dateStr, secondDate);
	}

	/**
	 * true 第一个时间大
	 * 
	 * @param firstDate
	 * @param secondDate
	 * @return
	 */
	public static boolean CompareDateTime(String firstDate, String secondDate) {
		Date d1 = GetParseDateTime(firstDate);
		Date d2 = GetParseDateTime(secondDate);
		// True only when the first time is at least one whole minute later: 59 seconds later gives
		// 0 minutes and false. An unparseable string yields null, and the subtraction then throws.
		return GetMinite(d1, d2)>0;
	}

	public static Date GetParseDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date sDate = null;

		try {
			// Returns null on a parse error instead of throwing.
			sDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return sDate;

	}

	public static Date GetParseDateTime(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date sDate = null;

		try {
			sDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return sDate;

	}

	public static String GetCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date sDate = new Date();
		return formatter.format(sDate);

	}

	/***
	 * 取得当前昨天的时间
	 * 
	 * @return
	 */
	public static String GetPreDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date sDate = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(sDate);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		sDate = calendar.getTime();
		// Yesterday's date with a fixed time of day appended.
		return formatter.format(sDate) + " 01:01:01";
	}

	/***
	 * @param sDate
	 * @param eDate
	 * @return
	 */
	public static long GetDay(Date sDate, Date eDate) {

		// Integer division truncates toward zero: 36 hours apart gives 1, and a difference of
		// minus 36 hours gives -1.
		long day = (sDate.getTime() - eDate.getTime()) / (3600 * 24 * 1000);
		return day;

	}

	/**
	 * 
	 * 获取两个日期的小时差
	 * 
	 * @param sDate
	 * @param eDate
	 * @return
	 */
	public static long GetHour(Date sDate, Date eDate) {
		long hour = (sDate.getTime() - eDate.getTime()) / (3600 * 1000);
		return hour;
	}

	/**
	 * 
	 * 获取两个日期的分差
	 * 
	 * @param sDate
	 * @param eDate
	 * @return
	 */
	public static long GetMinite(Date sDate, Date eDate) {
		long minite = (sDate.getTime() - eDate.getTime()) / (60 * 1000);
		return minite;
	}

}
