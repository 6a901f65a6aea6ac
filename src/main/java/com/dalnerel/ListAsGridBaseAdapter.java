package com.dalnerel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows a list of items as a grid inside a ListView: each list row is a horizontal row of
 * getNumColumns() cells, and each cell is built by getItemView for one item. A click on a cell
 * reports the item index (not the row, and without the ListView's header rows) to the
 * GridItemClickListener.
 */
public abstract class ListAsGridBaseAdapter extends BaseAdapter {

	private final Context mContext;
	private int mNumColumns = 1;
	private GridItemClickListener mOnGridClickListener;

	public ListAsGridBaseAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Number of items (cells), not rows.
	 */
	public abstract int getItemCount();

	/**
	 * Builds the cell of the item at position, like BaseAdapter.getView for a plain list.
	 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	public final int getNumColumns() {
		return mNumColumns;
	}

	public final void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
		notifyDataSetChanged();
	}

	public final void setOnGridClickListener(GridItemClickListener listener) {
		mOnGridClickListener = listener;
	}

	/**
	 * Number of rows, e.g. 5 items in 2 columns give 3 rows.
	 */
	@Override
	public final int getCount() {
		return (getItemCount() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public final View getView(int row, View convertView, ViewGroup parent) {
		LinearLayout rowView;
		// A recycled row is reused only if it has as many cells as there are columns now.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mNumColumns) {
			rowView = (LinearLayout) convertView;
		} else {
			rowView = new LinearLayout(mContext);
			rowView.setOrientation(LinearLayout.HORIZONTAL);
		}
		for (int column = 0; column < mNumColumns; column++) {
			final int position = row * mNumColumns + column;
			View oldCell = rowView.getChildAt(column);
			View cell;
			if (position < getItemCount()) {
				cell = getItemView(position, oldCell, rowView);
				cell.setVisibility(View.VISIBLE);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnGridClickListener != null) {
							mOnGridClickListener.onGridItemClicked(v, position, getItemId(position));
						}
					}
				});
			} else {
				// The last row keeps empty cells so its items have the same width as above.
				cell = oldCell != null ? oldCell : new View(mContext);
				cell.setVisibility(View.INVISIBLE);
			}
			if (cell != oldCell) {
				if (oldCell != null) {
					rowView.removeViewAt(column);
				}
				rowView.addView(cell, column, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		return rowView;
	}
}
