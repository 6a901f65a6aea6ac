/*
 * Keeps a device code in MainPreferences and reports each start to the server through AppTools on
 * a background thread. The constructor sets up the preferences, and UpdateStatus then either
 * creates, stores and reports a new code as an install, or reports the stored code as a login.
 */
package com.dalnerel.comp;

import android.content.Context;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class loginHistory {

	private Context mContext;
	private MainPreferences mPreferences;
	private String mCode;
	
	public String init(){
		mCode = mPreferences.getMCode();
		return mCode;
	}
	
	public loginHistory(Context context){
		mContext=context;
		mPreferences=new MainPreferences();
		mPreferences.initPreferences(context);
	}
	
	public void UpdateStatus(){
		mCode = mPreferences.getMCode();

		// Only an exactly empty stored code takes the install branch; a null value takes the login
		// branch.
		if ("".equals(mCode)) {
			// 用户首次安装
			
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
			String timestamp = formatter.format(curDate); 
			  
			Random r=new SecureRandom();
			
			mCode=timestamp+"-"+r.nextInt(99999);  //0-99998内的随机数
			mPreferences.setMCode(mCode);
									
			UpdateNewInstall();
		}else{
			UpdateLoginHistory();
		}
	}
	
	
	private void UpdateNewInstall(){
		// The thread reads the mCode field when it runs, so it sends whatever value the field
		// holds at that moment.
		Thread httpthread = new Thread() {
			@Override
			public void run() {
				try {
					new AppTools().InstallLog(mCode);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		httpthread.start();
	}
	
	
	private void UpdateLoginHistory(){
		Thread httpthread = new Thread() {
			@Override
			public void run() {
				try {
					new AppTools().LoginLog(mCode);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		httpthread.start();
	}
}
