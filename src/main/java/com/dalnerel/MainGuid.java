/*
 * Shows the guide layout. A tap on slidePic opens MainActivity with "to" set to "index", so the
 * product list loads, and "froms" set to "mainguid", so MainActivity skips the ad screen and
 * preloads ad images after 10 ms. The guide then finishes, so back does not return to it.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainGuid extends Activity {   
	@Override 
        protected void onCreate(Bundle savedInstanceState) {   
                super.onCreate(savedInstanceState);     
                super.setContentView(R.layout.activity_guid);   
                // A tap on the guide picture ends the guide and opens the home screen.
                findViewById(R.id.slidePic).setOnClickListener(new View.OnClickListener() {
                	public void onClick(View v) {
                		Intent intent = new Intent(MainGuid.this, MainActivity.class);
                		intent.putExtra("to", "index");
                		intent.putExtra("froms", "mainguid");
                		startActivity(intent);
                		finish();
                	}
                });
        }   
}
