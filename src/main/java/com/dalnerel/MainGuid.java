package com.dalnerel;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown when MainLoading gets an empty code from loginHistory.
 */
public class MainGuid extends Activity {   
	@Override 
        protected void onCreate(Bundle savedInstanceState) {   
                super.onCreate(savedInstanceState);     
                super.setContentView(R.layout.activity_guid);   
        }   
}
