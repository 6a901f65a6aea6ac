/*
 * Splash screen: it decodes loadingimg as the background, then after 2000 ms asks
 * loginHistory.init for a code. A non-empty code opens MainActivity with "to" set to "index". An
 * empty code, or an exception from init, opens MainGuid. The splash finishes in both cases, so
 * back does not return to it.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.dalnerel.comp.loginHistory;

import java.io.IOException;
import java.io.InputStream;

public class MainLoading extends Activity { 	 
	@Override 
        protected void onCreate(Bundle savedInstanceState) {   
                super.onCreate(savedInstanceState);     
                super.setContentView(R.layout.activity_loading);                 
                
                try { 
                	LinearLayout back = (LinearLayout)findViewById(R.id.backLoading); 
                	
                	Resources resource = getResources();
                	
                	BitmapFactory.Options opt = new BitmapFactory.Options();
                    // ALPHA_8 stores only an alpha byte per pixel, keeping the full-screen bitmap
                    // small.
                    opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    // Lets the decoder discard and later re-decode the pixel data under memory
                    // pressure.
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    
                	InputStream is = resource.openRawResource(R.drawable.loadingimg);
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt); 

                    is.close();                
                	Drawable dr = new BitmapDrawable(resource,  bitmap); 
                	 
                	back.setBackgroundDrawable(dr); 
                 } catch (IOException e1) { 
            			e1.printStackTrace();  
                 }
                
                // 2s
                new Handler().postDelayed(new Runnable(){
        			public void run() {
        				
        				// Stays empty if init throws, which sends the user to the guide.
        				String mCode="";
        					try {
        						loginHistory loginH = new loginHistory(MainLoading.this);
        						mCode = loginH.init();
        					} catch (Exception e) {
        					}
        					
        				if(!"".equals(mCode)){
        					Intent loadingIntent = new Intent(MainLoading.this, MainActivity.class);  
    						Bundle bundle=new Bundle();
    				 		bundle.putString("to", "index");
    						loadingIntent.putExtras(bundle);    						
    		                startActivity(loadingIntent); 
    		                finish();
        				}
        				else {
        					Intent loadingIntent = new Intent(MainLoading.this, MainGuid.class);  
    		                startActivity(loadingIntent);  
    		                finish();
    		                                            
        				}
        			}
        		}, 2000);
        } 
}
