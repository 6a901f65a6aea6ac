/*
 * Feeds a grid with hot search words, one row per list entry, and turns a tap on a row into a
 * search. A tap records the word through the preferences store and opens the result screen for a
 * result. This lets the hosting search activity rebuild its history when the result screen
 * returns.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnerel.comp.MainPreferences;

import java.util.List;

public class SearchHotWordAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * Preferences store whose search word value is what the search screen later reads back as its
     * comma-separated history.
     */
    private MainPreferences preference;
    private Context context;
    List<String> wordArray;
    class ViewHolder
    {  
        TextView wordView;  
    } 
    
    public SearchHotWordAdapter(Context context,List<String> wordArray){
    	this.wordArray =wordArray;
        this.context = context;
    	mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	preference = new MainPreferences();
		preference.initPreferences(context);
    }
	@Override
	public int getCount() {
		return wordArray.size();
	}

	@Override
	public Object getItem(int position) {
		return wordArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids follow positions rather than words.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.word_hotitem, null);
			holder.wordView = (TextView) convertView.findViewById(R.id.wordText);
			
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}	
		holder.wordView.setText(wordArray.get(position));
		final String cWord = wordArray.get(position);
		RelativeLayout itemtable = (RelativeLayout)convertView.findViewById(R.id.itemtable);
		
		// The listener is set again on every getView call, so a reused row always searches for the
		// word at its current position.
		itemtable.setOnClickListener(
				
				
				new View.OnClickListener() {   
		            @Override
		            public void onClick(View v) {  
		            	
		            	preference.setSearchWord(cWord);
				    	// The context must be a SearchWordActivity or the cast below throws;
				    	// request code 5 is not checked there, because that activity rebuilds
				    	// history on any returning result.
				    	Intent intent = new Intent();
						intent.setClass(context,SearchWordResultActivity.class);
						intent.putExtra("ckey",cWord);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						((SearchWordActivity) context).startActivityForResult(intent,5);

		                      
		            }
		            
		            
		        });
		
		
		return convertView;
	}
	public void addItem(String item){
		// Appends to the list passed to the constructor, the same object the caller holds.
		wordArray.add(item);
	}
	
	
}
