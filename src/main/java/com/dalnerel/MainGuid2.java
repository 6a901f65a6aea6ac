/*
 * Shows the ad layout and saves the "newad" extra's Id as the ad code in preferences, so
 * MainActivity's handler will not offer the same ad again.
 */
package com.dalnerel;

import android.app.Activity;
import android.os.Bundle;

import com.dalnerel.comp.MainPreferences;
import com.dalnerel.entities.NewAdInfo;

public class MainGuid2 extends Activity {   
	private NewAdInfo newAd = null;
	@Override 
    protected void onCreate(Bundle savedInstanceState) {   
            super.onCreate(savedInstanceState);     
            super.setContentView(R.layout.activity_guid2);
            
            newAd = (NewAdInfo) getIntent().getSerializableExtra("newad");
        	// An Id of 0 is saved as well. Nothing is saved when the extra is missing.
        	if(newAd!=null && newAd.Id>=0){
        		MainPreferences mPreferences = new MainPreferences();
        		mPreferences.initPreferences(this);
        		mPreferences.setAdCode(String.valueOf(newAd.Id));        		
        	}
    }   
}
