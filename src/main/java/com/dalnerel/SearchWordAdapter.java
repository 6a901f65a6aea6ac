/*
 * Feeds the history grid with past search words and opens the result screen for a tapped word. A
 * tap does not store the word again and starts the screen through the context with a plain
 * startActivity, so no result comes back.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

public class SearchWordAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context context;
    List<String> wordArray;
    class ViewHolder
    {  
        TextView wordView;  
    } 
    
    public SearchWordAdapter(Context context,List<String> wordArray){
    	this.wordArray =wordArray;
        this.context = context;
    	mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	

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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.word_item, null);
			holder.wordView = (TextView) convertView.findViewById(R.id.wordText);
			
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}	
		holder.wordView.setText(wordArray.get(position));
		// Captured final so the listener searches for the word bound to this row at this call.
		final String cWord = wordArray.get(position);
		
		
		TableLayout itemtable = (TableLayout)convertView.findViewById(R.id.itemtable);
		
		// The listener is set again on every getView call, so a reused row always searches for its
		// current word.
		itemtable.setOnClickListener(
				
				
				new View.OnClickListener() {   
		            @Override
		            public void onClick(View v) {  
		            	
		            	
		            	
		            	Intent intent = new Intent();
						intent.setClass(context,SearchWordResultActivity.class);
		            	intent.putExtra("ckey",cWord);
		            	// The new-task flag lets the launch work even when the context is not an
		            	// activity, since startActivity is called on the context directly.
		            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	
		            	
		            	
						context.startActivity(intent); 
								 
		            }
		            
		            
		        });
		
		
		return convertView;
	}
	public void addItem(String item){
		// Appends to the list given to the constructor, the same object the caller holds.
		wordArray.add(item);
	}
	
	
}
