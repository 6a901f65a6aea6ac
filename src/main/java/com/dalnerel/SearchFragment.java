/*
 * Builds the category search screen: a tap on the search box opens the keyword search activity,
 * and each category radio button opens the product list with a fixed set of class numbers and a
 * title. onCreateView inflates the layout and wires every listener. It then sizes four row
 * containers from the screen height before returning the view. SearchProductList is the one path
 * by which all category buttons start the product list, so the extras it writes are shared by
 * every button.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class SearchFragment extends Fragment {
	/**
	 * Root view inflated in onCreateView; every findViewById in that method searches inside it.
	 */
	private View gridView_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		gridView_layout = inflater.inflate(R.layout.activity_search, container, false);
		 gridView_layout.setEnabled(false);
		 
		 WindowManager wm = (WindowManager)getActivity().getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		 // Full display height in pixels, the base for the row height computed next.
		 int mobileHeight = wm.getDefaultDisplay().getHeight();
		 
		 // Four fifths of the screen is split across four rows, less 15 pixels each, with integer
		 // math truncating at each step: a height of 1920 gives 1920*4/5 = 1536, then 1536/4 - 15
		 // = 369.
		 int itemHeight = mobileHeight * 4/5;
		 itemHeight = itemHeight/4 - 15;
	   
	// Tapping the search box opens the keyword entry screen instead of taking text here.
	TextView searchInput = (TextView) gridView_layout.findViewById(R.id.searchKey);
			searchInput.setOnClickListener(new View.OnClickListener() {   
			    @Override
			    public void onClick(View v) {  
			    	
						Intent intent = new Intent();
						intent.setClass(getActivity(),SearchWordActivity.class);
						startActivity(intent); 
			    }
		    });
	
	
			// Each of these buttons passes channel 0, its own big-class number and small class 0,
			// so only the big class narrows the list.
			RadioButton r1 = (RadioButton) gridView_layout. findViewById(R.id.radio_1);
			r1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,1,0,"女装");

				}});
			
		
			
			RadioButton r2 = (RadioButton) gridView_layout. findViewById(R.id.radio_2);
			r2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,2,0,"男装");

				}});
			
			RadioButton r3 = (RadioButton) gridView_layout. findViewById(R.id.radio_3);
			r3.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,3,0,"居家");

				}});
			
			RadioButton r4 = (RadioButton) gridView_layout. findViewById(R.id.radio_4);
			r4.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,4,0,"母婴");

				}});
			
			RadioButton r5 = (RadioButton) gridView_layout. findViewById(R.id.radio_5);
			r5.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,5,0,"鞋包");

				}});
			RadioButton r6 = (RadioButton) gridView_layout. findViewById(R.id.radio_6);
			r6.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,6,0,"配饰");

				}});
			RadioButton r7 = (RadioButton) gridView_layout. findViewById(R.id.radio_7);
			r7.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,7,0,"美食");

				}});
			RadioButton r8 = (RadioButton) gridView_layout. findViewById(R.id.radio_8);
			r8.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,8,0,"数码家电");

				}});
			RadioButton r9 = (RadioButton) gridView_layout. findViewById(R.id.radio_9);
			r9.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,9,0,"美妆个护");

				}});
			RadioButton r10 = (RadioButton) gridView_layout. findViewById(R.id.radio_10);
			r10.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,10,0,"文体");

				}});
			// These two buttons keep big class 1 and add a small-class number (16 here, 13 below)
			// to narrow the list within that class.
			RadioButton r13 = (RadioButton) gridView_layout. findViewById(R.id.radio_13);
			r13.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,1,16,"中老年");
				}});
			RadioButton r14 = (RadioButton) gridView_layout. findViewById(R.id.radio_14);
			r14.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					SearchProductList(0,1,13,"内衣");
					
				}});
			
			
			
			LinearLayout l1 = (LinearLayout) gridView_layout. findViewById(R.id.layout1);
			LinearLayout l2 = (LinearLayout) gridView_layout. findViewById(R.id.layout2);
			LinearLayout l3 = (LinearLayout) gridView_layout. findViewById(R.id.layout3);
			LinearLayout l4 = (LinearLayout) gridView_layout. findViewById(R.id.layout4);

			
			// One params object, taken from l1 and given the new height, is set on all four rows,
			// so they share a single height and a later change to it affects every row.
			ViewGroup.LayoutParams para; 
	        para = l1.getLayoutParams(); 
	        para.height = itemHeight;
	        l1.setLayoutParams(para);
	        l2.setLayoutParams(para);
	        l3.setLayoutParams(para);
	        l4.setLayoutParams(para);
	        
		   
		return gridView_layout;
	}
	/**
	 * Starts the product list activity with the extras under the keys channel, bigclass, smlclass
	 * and ctitle; whatever reads them must use the same keys, so renaming one here cuts that value
	 * off.
	 */
	public void SearchProductList(int channel,int catid,int smlId,String cTitle)
	{
			Intent intent = new Intent();
			intent.setClass(getActivity(),product_list.class);
			  intent.putExtra("channel", channel);
		      intent.putExtra("bigclass",catid);
		      intent.putExtra("smlclass",smlId);
		      intent.putExtra("ctitle",cTitle);
			startActivity(intent); 
	
	}
	

	
}
