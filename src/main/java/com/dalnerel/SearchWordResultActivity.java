/*
 * Shows product results for one search word: it reads the word from the ckey extra, puts it in the
 * header and loads a product fragment filtered by it. Tapping the header opens a new search screen
 * and closes this one.
 */
package com.dalnerel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

public class SearchWordResultActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
    private TextView searchKey;
    private FragmentTransaction fragmentTransaction;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchwordresult);

		fragmentManager = getSupportFragmentManager();
		
		searchKey = (TextView) findViewById(R.id.searchKey);
		
		String cKey = getIntent().getStringExtra("ckey");
		// The literal placeholder text counts as no word, so both header and fragment get an empty
		// key.
		if("寻找商品".equals(cKey))
		{
			cKey = "";
		}
		searchKey.setText(cKey);
		
		searchKey.setOnClickListener(new View.OnClickListener() {   
		    @Override
		    public void onClick(View v) {  
		    	
				Intent intent = new Intent();
				intent.setClass(SearchWordResultActivity.this,SearchWordActivity.class);
				startActivity(intent); 
				// Finishing here means going back from the new search screen does not return to
				// these results.
				finish();
		    }
	    });
		
		
		
		GetFragment(cKey);

	}
	/**
	 * Every filter except the key is zero or empty, so results depend on the word alone;
	 * commitAllowingStateLoss lets the swap go through even after state is saved, and any
	 * exception is dropped, leaving the container as it was.
	 */
	public void GetFragment(String searchKey) {

		try{
			   
			   ProductFragment fragment = new ProductFragment();     

			    fragmentTransaction =
					  fragmentManager.beginTransaction();    

			    Bundle bundle=new Bundle(); 
			    
			    bundle.putInt("channel",0);
			    bundle.putInt("bigclass",0);
			    bundle.putInt("smlclass",0);
			    bundle.putString("ckey",searchKey);
			    bundle.putString("daynews", "");
			    bundle.putString("sorts", "");
			    bundle.putInt("lprice", 0);
			    bundle.putInt("hprice", 0);
			    bundle.putInt("tbclass", 0);
			  
			    fragment.setArguments(bundle);
			    
			    fragmentTransaction
				         .replace(R.id.fragment_container, fragment);   
				fragmentTransaction.commitAllowingStateLoss();

		}
		catch(Exception ex)
		{
			
		}
	
		
   }
	
	
}
