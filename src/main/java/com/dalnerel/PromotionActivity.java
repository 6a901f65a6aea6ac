/*
 * Opens one promotion. It reads the actid, ctitle and cUrl extras from the launching intent and
 * shows the title. It then puts a PromotionFragment into fragment_container with the id and image
 * URL as arguments. onResume and onPause report the page session to Umeng's MobclickAgent.
 */
package com.dalnerel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class PromotionActivity extends FragmentActivity { 
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		
		fragmentManager = getSupportFragmentManager();
		    
		Intent mintent=getIntent(); 
		// A missing extra gives 0, and the fragment then builds its cache key and query from that
		// 0.
		int actId = mintent.getIntExtra("actid",0);
		String cTitle=mintent.getStringExtra("ctitle");
		String imgUrl=mintent.getStringExtra("cUrl");
		
		title = (TextView) findViewById(R.id.top_category);
		title.setText(cTitle);
		
		try {
			
		   PromotionFragment fragment = new PromotionFragment();
		   fragmentTransaction = fragmentManager.beginTransaction();  
		
		   Bundle bundle = new Bundle();
		   bundle.putInt("actid", actId);
		   // The key changes case here: the fragment reads "curl", not "cUrl".
		   bundle.putString("curl", imgUrl);
		   fragment.setArguments(bundle);
		  
		   // Runs on every onCreate, including after a configuration change, so a new fragment
		   // replaces any restored one.
		   fragmentTransaction.replace(R.id.fragment_container, fragment);     
		   // Commits even after the state has been saved, without throwing, at the cost of the
		   // transaction possibly being lost on restore.
		   fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			  
		} 	
	}
     
	@Override     
	    public void onResume() {
    	super.onResume();
	    // MobclickAgent needs onResume and onPause called in pairs so it can time the session.
	    MobclickAgent.onResume(this);       
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	} 
}
