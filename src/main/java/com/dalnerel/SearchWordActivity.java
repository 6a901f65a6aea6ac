/*
 * Runs the keyword search screen: a text box with search and clear controls, a grid of past words,
 * a grid of hot words and two promoted buttons. History comes from one comma-separated preference
 * string and is rebuilt on create, after either clear action and whenever a launched screen
 * returns. Hot words and promoted entries load on a background thread, which stores them in
 * commendObj and then posts message 0 so initHotKey binds them on the main thread. The search
 * button, the Enter key and history rows all open the result screen with the word under the key
 * ckey.
 */
package com.dalnerel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.comp.GridViewNoScroll;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.entities.SearchCommend;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class SearchWordActivity extends FragmentActivity  {
	private GridViewNoScroll lv;
	List<String> wordList;
	private Button searchBtn;
	private Button clearBtn;
	/**
	 * Created on the main thread before the loader starts, so its messages run there; message 0
	 * means commendObj is ready.
	 */
	private Handler handler;
	/**
	 * Written by the loader thread and read on the main thread only after message 0 arrives.
	 */
	SearchCommend commendObj;
	private GridViewNoScroll lvHot;
	private LinearLayout hiTitle;
	private MainPreferences preference ;
	private EditText searchKey;
	private ImageView cl;
	
	private RelativeLayout rFirst;
	private RelativeLayout rSecond;
	
	private TextView tvFirst;
	private TextView tvSecond;
   
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					
					initHotKey();
					break;
				default:
					break;
				}
			}
		};

		preference = new MainPreferences();
		preference.initPreferences(this); 
		setContentView(R.layout.activity_searchword);
		
		rFirst = (RelativeLayout)findViewById(R.id.actBtnFirst);
		rSecond = (RelativeLayout)findViewById(R.id.actBtnSecond);
		
		tvFirst = (TextView) findViewById(R.id.actTxtFirst);
        tvSecond = (TextView) findViewById(R.id.actTxtSecond);
		
		
		
		searchBtn = (Button) findViewById(R.id.buttonsearch);
		clearBtn = (Button) findViewById(R.id.buttonClear);
		searchKey = (EditText) findViewById(R.id.searchKey);
		lv = (GridViewNoScroll) findViewById(R.id.searchKeyHistory);
		lvHot = (GridViewNoScroll) findViewById(R.id.searchHotKey);
		hiTitle = (LinearLayout) findViewById(R.id.hisTitle);
		
		cl = (ImageView) findViewById(R.id.clearWord);
		
		
		this.initHistoryWord();
		cl.setOnClickListener(new View.OnClickListener() {   
		    @Override
		    public void onClick(View v) {  
		    	
		    	// The icon hides itself here; the watcher below only ever shows it when the box
		    	// holds text.
		    	cl.setVisibility(View.GONE);
		    
		    	searchKey.setText("");
		    	initHistoryWord();
		    }
	    });
		searchKey.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!searchKey.getText().toString().equals(""))
				{	
					cl.setVisibility(View.VISIBLE);
				}
				
				
			}});
		
		
		
		searchKey.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是发送键
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					// Enter acts only on key release and reuses the search button's empty check;
					// returning true consumes the release, while the Enter press and all other
					// keys pass through.
					searchBtn.performClick();
					
					
					return true;
				}
				return false;
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {   
		    @Override
		    public void onClick(View v) {  
		    	 
		    	// Trimming means a box holding only spaces counts as empty and shows the toast
		    	// instead of searching.
		    	String  cKey = searchKey.getText().toString().trim();
  
		    	if(cKey.equals(""))
		    	{
			    	Toast.makeText(SearchWordActivity.this, "必须填写搜索的产品名",Toast.LENGTH_SHORT).show();
		    	}
		    	else
		    	{
		    		SearchKey(cKey);
		    	}
		    	
		    	
		    	
		    }
	    });
		
		clearBtn.setOnClickListener(new View.OnClickListener() {   
		    @Override
		    public void onClick(View v) {  
		    	
		    	// With the stored history emptied, initHistoryWord finds an empty string and
		    	// builds an empty grid of height 0.
		    	preference.setSearchWord("");
		    	initHistoryWord();
		    	// initHistoryWord only shows these two views and never hides them, so the clear
		    	// action hides them itself.
		    	clearBtn.setVisibility(View.GONE);
		    	
		    	
		    	hiTitle.setVisibility(View.GONE);
		    	
		    }
	    });
		
		this.GetCommendInfo();
 
	}
    private void GetCommendInfo() {
        Thread loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // On any failure no message is sent, so the hot words and promoted buttons stay
                // unbound.
                try {
                	ProductUtils util = new ProductUtils();
                    commendObj = util.GetSearchAdInfo();
                    handler.sendMessage(handler.obtainMessage(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loaderThread.start();
    }
    
    
    /**
     * Saves the word to history before opening results; the screen is started without a result, so
     * onActivityResult does not run for this path.
     */
    private void SearchKey(String cKey)
    {

    	preference.setSearchWord(cKey);

    	Intent intent = new Intent();
		intent.setClass(this,SearchWordResultActivity.class);
		intent.putExtra("ckey",cKey);
		startActivity(intent); 
    }
	private void initHistoryWord(){
		
		// A fresh list on each call, so a rebuilt adapter never keeps old rows.
		wordList = new ArrayList<String>();
         
		String wordHistory = preference.getSearchWord();
		  
		
		if(!wordHistory.equals(""))
		{
		    clearBtn.setVisibility(View.VISIBLE);
		    hiTitle.setVisibility(View.VISIBLE);  
			// split drops trailing empty strings, so "a,b," gives two words, while an inner gap as
			// in "a,,b" stays as a blank row.
			String[] words = wordHistory.split(",");
			
			for(int i=0;i<words.length;i++)
			{
				wordList.add(words[i]);
			}
			
			
			
		}

		SearchWordAdapter adapter = new SearchWordAdapter(this,wordList);  
		lv.setAdapter(adapter);
		ViewGroup.LayoutParams params = lv.getLayoutParams();  
	    // Grid height is 100 pixels per word: three words give 300, none gives 0.
	    params.height = wordList.size() * 100 ; 
        lv.setLayoutParams(params); 
		
	}
	@Override
	 protected void onActivityResult(int requestCode,int resultCode,Intent data)
	    {
			
			super.onActivityResult(requestCode, resultCode, data);
			// Any returning screen, such as the hot-word result started with code 5, refreshes the
			// history, since that tap may have stored a word.
			initHistoryWord(); 
	    }
	
	private Intent parseOutsideLink(String uri) throws URISyntaxException
	{
		// Parses the link text into an intent; a malformed link throws URISyntaxException to the
		// caller.
		Intent intent = Intent.getIntent(uri);
		// The result can only match browsable activities, names no component or selector, and
		// carries no read or write URI grant flags, whatever the link itself set.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return intent;
	}

	private void initHotKey()
	{
		
		 
		
		// Null when loading failed, in which case nothing here is bound.
		if(commendObj!=null)
		{
			
		  
			// The first two actList entries fill the two promoted buttons; a button with no entry
			// keeps its layout text. UrlClass 1 opens the in-app browser, 2 opens an outside link,
			// and any other value does nothing.
			if(commendObj.actList.size()>0 && commendObj.actList.get(0)!=null){
				tvFirst.setText(commendObj.actList.get(0).className);
				// The listener reads actList again on each click rather than keeping the values
				// shown at bind time.
				rFirst.setOnClickListener(new View.OnClickListener() {   
				    @Override
				    public void onClick(View v) {  
				    	
				    	//处理连接
				    	if(commendObj.actList.get(0).UrlClass==1)//站内
				    	{
				    		
				    		Intent intent = new Intent(SearchWordActivity.this, ActivityBrower.class);
				    		intent.putExtra("furl", commendObj.actList.get(0).UrlAddress);
				    		intent.putExtra("ctitle", commendObj.actList.get(0).className);
				    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    		startActivity(intent);
				    	}
				    	
				    	else if(commendObj.actList.get(0).UrlClass==2)//站外
				    	{
				    		 
				    		  // A bad link is caught below and only logged, so the tap opens
				    		  // nothing.
				    		  Intent intent=new Intent();
				              try {
				                  intent=parseOutsideLink(commendObj.actList.get(0).UrlAddress);
									intent.putExtra("ctitle", commendObj.actList.get(0).className);
									intent.putExtra("cUrl", commendObj.actList.get(0).imgUrl);
				                  startActivity(intent);
				              } catch (URISyntaxException e) {
				                  e.printStackTrace();
				              }
				    			
				    		 
				    	}
				    }
			    });
			}
			if(commendObj.actList.size()>1 && commendObj.actList.get(1)!=null){
				tvSecond.setText(commendObj.actList.get(1).className);
				rSecond.setOnClickListener(new View.OnClickListener() {   
				    @Override
				    public void onClick(View v) {  
				    	
				    	//处理连接
				    	if(commendObj.actList.get(1).UrlClass==1)//站内
				    	{
				    		
				    		Intent intent = new Intent(SearchWordActivity.this, ActivityBrower.class);
				    		intent.putExtra("furl", commendObj.actList.get(1).UrlAddress);
				    		intent.putExtra("ctitle", commendObj.actList.get(1).className);
				    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    		startActivity(intent);
				    	}
				    	
				    	else if(commendObj.actList.get(1).UrlClass==2)//站外
				    	{
				    		 
				    		  Intent intent=new Intent();
				              try {
				                  intent=parseOutsideLink(commendObj.actList.get(1).UrlAddress);
									intent.putExtra("ctitle", commendObj.actList.get(1).className);
									intent.putExtra("cUrl", commendObj.actList.get(1).imgUrl);
				                  startActivity(intent);
				              } catch (URISyntaxException e) {
				                  e.printStackTrace();
				              }
				    			
				    		 
				    	}
				    }
			    });
			}
			  
			


			
			// The adapter receives the loaded list object itself, so its addItem changes
			// commendObj.searchWord.
			SearchHotWordAdapter adapter = new SearchHotWordAdapter(this,commendObj.searchWord);  
			lvHot.setAdapter(adapter);
			
		}
	}

	
	

}
