/*
 * Declares one callback that takes a clicked view, its position and its id.
 */
package com.dalnerel;

import android.view.View;

public interface GridItemClickListener{
	public void onGridItemClicked(View view,int position,long id);
}
