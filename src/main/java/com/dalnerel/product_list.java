/*
 * Shows a product list in a fragment, filtered by the category, channel, brand, search key and
 * day-new flag from the launching Intent. A radio group at the bottom picks the sort order, and
 * the price tab flips between ascending and descending on repeated taps. Tapping the title or the
 * filter label opens an overlay with a category or a price filter fragment, which reports choices
 * back through a ProductFiliter callback. The hidden EditText ck holds the overlay state: "0"
 * closed, "1" category, "2" filter. Every change rebuilds the list fragment with all current
 * filter values.
 */
package com.dalnerel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnerel.entities.ProductFiliter;
import com.umeng.analytics.MobclickAgent;

public class product_list extends FragmentActivity{

	
	private FragmentManager fragmentManager; 
	private FragmentTransaction fragmentTransaction;
	private int bigClass,channelId,brandId;
	private int smlClass;
	private LinearLayout topTitle;
	private TextView tTitle;
	private EditText  ck;
	private FrameLayout sCover;
	private ImageButton btnCloseF;
	private RadioGroup group;
	private String cKey;
	private String dayNews="0";
	private String sortKey="";
	/**
	 * preSort holds the last checked sort tab's id, and clickT counts taps on the price tab since
	 * it was selected.
	 */
	private int preSort=0,clickT=0;
	private RadioButton rb3;
	
	private ProductFiliter myListener;
	private int sPrice,ePrice,fromClass;
	
	
	//申明shared对象
    SharedPreferences preferences;
    //申明Editor对象
    SharedPreferences.Editor editor;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		
		rb3=(RadioButton)findViewById(R.id.radio_3);
		ck=(EditText)findViewById(R.id.ckey);
		sCover=(FrameLayout)findViewById(R.id.cover1);
		btnCloseF=(ImageButton)findViewById(R.id.zhezhaoBtn1);
		
		 group = (RadioGroup) this.findViewById(R.id.bottom_group);
		 RadioGroup.OnCheckedChangeListener chg =new RadioGroup.OnCheckedChangeListener(){
	             @Override
	             public void onCheckedChanged(RadioGroup arg0, int arg1) {
	            	 // The price tab's arrow background is reset first, so it only shows when that
	            	 // tab is the checked one.
	            	 rb3.setBackgroundResource(R.drawable.bg_sort_tab_center_btn_normal_unselected);
	            	 switch (group.getCheckedRadioButtonId()) {
		                case R.id.radio_3:
		                	sortKey="pl2h";
		                	rb3.setBackgroundResource(R.drawable.bg_sort_tab_center_btn_normal_up);
		                    break;
		  
		                case R.id.radio_4:
		                	sortKey="new";
		                    break;
		  
		                case R.id.radio_2:
		                	sortKey="sale2l";
		                    break;
		              
		               
		            default:
		            	sortKey="";
					break;
		            }
	            	
	            	preSort=group.getCheckedRadioButtonId();
	            	// Choosing a tab resets the tap count, so the price tab's first tap keeps
	            	// ascending order.
	            	clickT=0;
	            		GetFragment(channelId, bigClass, smlClass,cKey);
	            	 
	             }
	         };
	      group.setOnCheckedChangeListener(chg);
		
	      btnCloseF.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ck.setText("0");
					sCover.setVisibility(View.GONE);
				}
			
			}); 
	      
	      
	      rb3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(preSort==R.id.radio_3){
						if(clickT>0){
							// A RadioButton toggles and fires onCheckedChanged before its click
							// listener. The tap that selects the price tab therefore only sets
							// clickT to 1, and later taps switch between "pl2h" and "ph2l".
							if(sortKey=="pl2h"){
								sortKey="ph2l";
								rb3.setBackgroundResource(R.drawable.bg_sort_tab_center_btn_normal_down);
							}else{
								sortKey="pl2h";
			                	rb3.setBackgroundResource(R.drawable.bg_sort_tab_center_btn_normal_up);
							}
						}else{
							clickT=1;
						};
					}
					
					GetFragment(channelId, bigClass, smlClass,cKey);
					
				}});
	      
    Intent mintent=this.getIntent();
	
	bigClass=mintent.getIntExtra("bigclass", 0);
	smlClass=mintent.getIntExtra("smlclass", 0);
	channelId=mintent.getIntExtra("channel",0);
	brandId=mintent.getIntExtra("brandid",0);
	
	String cTitle=mintent.getStringExtra("ctitle");
	cKey=mintent.getStringExtra("ckey");
	// If the extra is absent this becomes null, replacing the "0" initial value.
	dayNews=mintent.getStringExtra("daynews");
	
	// A search key equal to this literal is cleared, so it is not sent as a search term.
	if("寻找商品".equals(cKey)){cKey="";};
	
	topTitle=(LinearLayout)findViewById(R.id.ll_category);
	tTitle=(TextView)findViewById(R.id.top_category);
		 tTitle.setText(cTitle);
		 
		 // Called from the overlay fragments. Each method stores its values, closes the overlay,
		 // sets ck back to "0" and reloads the list.
		 myListener=new ProductFiliter(){
			@Override
			public void setClass(String text, int bClas, int sClas, int channel) {
				bigClass=bClas;
			    smlClass=sClas;
			    channelId=channel;
			    tTitle.setText(text);
			    sCover.setVisibility(View.GONE);
			    ck.setText("0");
			    GetFragment(channelId, bigClass, smlClass,cKey);
			}

			@Override
			public void fromClass(int fClass, int sP, int eP) {
				sPrice=sP;
				ePrice=eP;
				fromClass=fClass;
				sCover.setVisibility(View.GONE);
				 ck.setText("0");
				 GetFragment(channelId, bigClass, smlClass,cKey);
			}
			 
		 };
		 
		 WindowManager wm = (WindowManager) this.getBaseContext()
                 .getSystemService(Context.WINDOW_SERVICE);

	      // The display size is read once and captured for the overlay click handlers.
	      final int width = wm.getDefaultDisplay().getWidth();

	      
	      final int height = wm.getDefaultDisplay().getHeight();
	
	topTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					String c=ck.getText().toString();
					// Opens the category overlay unless it is already open; from the filter
					// overlay ("2") it switches straight to this one.
					if(c.equals("0")||c.equals("2")){
						ck.setText("1");
						 sCover.setVisibility(View.VISIBLE);
						 FrameLayout sFi=(FrameLayout)findViewById(R.id.coverShow);
				      	  RelativeLayout.LayoutParams pam=(RelativeLayout.LayoutParams)sFi.getLayoutParams();
				      	  // The category overlay is 70% of the screen height and full width.
				      	  pam.height=height*7/10;
				      	  pam.width=width;
				      	  sFi.setLayoutParams(pam);
				      	try {
							 
				      	   product_filterClass categoryFragment = new product_filterClass(myListener);
						    	fragmentTransaction = fragmentManager.beginTransaction(); 
						    	 Bundle bundle = new Bundle();
								 // The category fragment gets the current bigClass, smlClass and
								 // channel under the keys sp, ep and fc.
								 bundle.putInt("sp", bigClass);
								 bundle.putInt("ep", smlClass);
								 bundle.putInt("fc", channelId);
								 categoryFragment.setArguments(bundle);
						    	  fragmentTransaction //change fragment
						                 .replace(R.id.coverShow, categoryFragment); 
						    	  fragmentTransaction.commitAllowingStateLoss();
						   } catch (Exception e) {} 
						   }else{
						  ck.setText("0");sCover.setVisibility(View.GONE);
						  
					}
			} 
       });
	
    TextView tvF=(TextView)findViewById(R.id.tv_filter);
	tvF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String c=ck.getText().toString();
				if(c.equals("0")||c.equals("1")){
					ck.setText("2");
					sCover.setVisibility(View.VISIBLE);
					FrameLayout sFi=(FrameLayout)findViewById(R.id.coverShow);
			      	  RelativeLayout.LayoutParams pam=(RelativeLayout.LayoutParams)sFi.getLayoutParams();
			      	  // The filter overlay is 80% of the screen width and full height.
			      	  pam.width=width*8/10;
			      	  pam.height=height;
			      	  pam.rightMargin=0;
			      	 sFi.setLayoutParams(pam);
			      	try {
						     	   product_filterTT filterFragment = new product_filterTT(myListener);
						    	fragmentTransaction = fragmentManager.beginTransaction(); 
						    	 Bundle bundle = new Bundle();
								 bundle.putInt("sp", sPrice);
								 bundle.putInt("ep", ePrice);
								 bundle.putInt("fc",fromClass);
								 filterFragment.setArguments(bundle);
						    	  fragmentTransaction //change fragment
						                 .replace(R.id.coverShow, filterFragment); 
						    	  fragmentTransaction.commitAllowingStateLoss();
						   } catch (Exception e) {} 
						   }else{
						  ck.setText("0");sCover.setVisibility(View.GONE);
					              }
			} 
         });
	                
        // Assigned before the first GetFragment call and before any click handler can run, since
        // all of them use it.
        fragmentManager = getSupportFragmentManager();
        GetFragment(channelId, bigClass, smlClass, cKey);
        
	
        
      
	}

	/**
	 * Builds a new ProductFragment from the arguments plus the current day-new flag, sort key,
	 * price range, class and brand, and replaces the list container with it.
	 * commitAllowingStateLoss lets the commit go through even after the state has been saved, and
	 * any exception is ignored, leaving the current list in place.
	 */
	public void GetFragment(int channel, int catid,int smlClass,String searchKey){
        
	   try {
	      
	    ProductFragment listFragment = new ProductFragment();
	    fragmentTransaction = fragmentManager.beginTransaction(); 
	    
	    Bundle bundle = new Bundle();
	    bundle.putInt("channel", channel); 
		 bundle.putInt("bigclass", catid);
		 bundle.putInt("smlclass", smlClass);
		 bundle.putString("ckey", searchKey);
		 bundle.putString("daynews", dayNews);
		 bundle.putString("sorts", sortKey);
		 bundle.putInt("lprice", sPrice);
		 bundle.putInt("hprice", ePrice);
	     bundle.putInt("tbclass", fromClass);
	     bundle.putInt("brandid", brandId);
		 listFragment.setArguments(bundle);
		  fragmentTransaction //change fragment
		                 .replace(R.id.fragment_container, listFragment); 
		  fragmentTransaction.commitAllowingStateLoss();
	        
	   } catch (Exception e) {} 
	} 

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts: it empties the "ce_settingorder" preferences and
                // closes the activity.
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                        preferences = product_list.this.getSharedPreferences("ce_settingorder", MODE_WORLD_READABLE);
                        editor = preferences.edit();
                        editor.clear();
                        editor.commit();
                        
                        product_list.this.finish();
                        break;
                }
        }
	};
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returns true without adding any items.
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        if (keyCode==KeyEvent.KEYCODE_BACK) { 
        	String c=ck.getText().toString();
    		// Back closes an open overlay first and only finishes the activity when none is open.
    		if(c.equals("2")||c.equals("1")){
    			ck.setText("0");sCover.setVisibility(View.GONE);
    		}else{
        	this.finish();
    		}
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
        	// The menu key is consumed so nothing else handles it.
        	return true;
        }
        return false;
    } 
	
	/*
	 * 友盟 
	 * */
	public void onResume() {
		super.onResume();	
		 // Starts and ends the analytics session alongside the activity's resume and pause.
		 MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();	
		MobclickAgent.onPause(this);
	}
	
}
