/*
 * Holds the app's custom permission name com.dalnerel.permission.MIPUSH_RECEIVE as a constant.
 */
package com.dalnerel;

public final class Manifest {
 public static final class permission {  
  public static final String MIPUSH_RECEIVE = "com.dalnerel.permission.MIPUSH_RECEIVE"; 
 } 
}
