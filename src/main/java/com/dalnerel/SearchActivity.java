/*
 * Shows a grid of category radio buttons, and each one opens product_list with a fixed channel,
 * big class, small class and title. The four rows get their height from the screen height. Tapping
 * the search field opens SearchWordActivity.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class SearchActivity extends FragmentActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search);
		
		int itemHeight;  
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		int mobileHeight = wm.getDefaultDisplay().getHeight();
		// Eighty percent of the screen height split over four rows plus 10 px: a height of 1280
		// gives 1280*8/10/4+10 = 266.
		itemHeight=mobileHeight*8/10/4+10;
        
		// Dress
		RadioButton r1 = (RadioButton)findViewById(R.id.radio_1);
		r1.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
                // Each category passes channel 0, its big class, small class 0 and the title shown
                // on product_list.
                SearchProductList(0,1,0,"女装");
            } 
		});
		
		// Man
		RadioButton r2 = (RadioButton)findViewById(R.id.radio_2);
		r2.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,2,0,"男装");
            } 
		});	
		
		// House
		RadioButton r3 = (RadioButton)findViewById(R.id.radio_3);
		r3.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,3,0,"居家");
            } 
		});	
		
		// Baby
		RadioButton r4 = (RadioButton)findViewById(R.id.radio_4);
		r4.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,4,0,"母婴");
            } 
		});	 
		
		// SHOES
		RadioButton r5 = (RadioButton)findViewById(R.id.radio_5);
		r5.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,5,0,"鞋包");
            } 
		});	
		
	    // PEIDAI
		RadioButton r6 = (RadioButton)findViewById(R.id.radio_6);
		r6.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,6,0,"配饰");
            } 
		});	

		// MEISHI
		RadioButton r7 = (RadioButton)findViewById(R.id.radio_7);
		r7.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,7,0,"美食");
            } 
		});	
		   
		// ECT
		RadioButton r8 = (RadioButton)findViewById(R.id.radio_8);
		r8.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,8,0,"数码家电");
            } 
		});	
		
		// WEIZHUANG
		RadioButton r9 = (RadioButton)findViewById(R.id.radio_9);
		r9.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,9,0,"美妆个护");
            } 
		});
		
		// WENTI
		RadioButton r10 = (RadioButton)findViewById(R.id.radio_10);
		r10.setOnClickListener(new OnClickListener() { 
            public void onClick(View view) {  
            	SearchProductList(0,10,0,"文体");
            } 
		});

		// ZHONGLAONIAN
		RadioButton r13 = (RadioButton)findViewById(R.id.radio_13);
		r13.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	// A nonzero small class narrows the search inside big class 1, here 16, and 13 for
            	// the next button.
            	SearchProductList(0,1,16,"中老年");
            } 
		});	

		// NEIYI
		RadioButton r14 = (RadioButton)findViewById(R.id.radio_14);
		r14.setOnClickListener(new OnClickListener() {   
            public void onClick(View view) {  
            	SearchProductList(0,1,13,"内衣");
            } 
		});
		
		LinearLayout l1 = (LinearLayout) findViewById(R.id.layout1);
		LinearLayout l2 = (LinearLayout) findViewById(R.id.layout2);
		LinearLayout l3 = (LinearLayout) findViewById(R.id.layout3);
		LinearLayout l4 = (LinearLayout) findViewById(R.id.layout4);
		
		// One LayoutParams object is shared by all four rows, so a later change to it affects
		// every row.
		ViewGroup.LayoutParams para = l1.getLayoutParams();
		     
		    // 按屏幕高度调整每行的高度
		para.height = itemHeight;  

		l1.setLayoutParams(para);  
		l2.setLayoutParams(para);
		l3.setLayoutParams(para);
		l4.setLayoutParams(para);
		
		TextView searchInput = (TextView) findViewById(R.id.searchKey);
		searchInput.setOnClickListener(new OnClickListener() {   
            public void onClick(View v) {  
            	 Intent intent = new Intent();    
            	 intent.setClass(SearchActivity.this, SearchWordActivity.class);
                 startActivity(intent);    
            } 
        });
	}
       		
	/**
	 * Puts the values under the channel, bigclass, smlclass and ctitle extras that product_list
	 * reads.
	 */
	public void SearchProductList(int channel,int catid,int smlId,String ctitle) {
		  Intent intent=new Intent();  
		  intent.setClass(SearchActivity.this, product_list.class);
		  intent.putExtra("channel", channel);
	      intent.putExtra("bigclass",catid);
		  intent.putExtra("smlclass",smlId);
		  intent.putExtra("ctitle",ctitle);
		  startActivity(intent);  
	}

}
