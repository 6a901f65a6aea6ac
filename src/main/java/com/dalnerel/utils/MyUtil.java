/*
 * Static utility holder that callers can route log messages through.
 */
package com.dalnerel.utils;

public class MyUtil {

    // 日志输出，当前不做任何处理
    public static void log(String str) {
    }
}
