package com.dalnerel.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of T shown with one row layout; subclasses fill a row in convert. The list may
 * be null (no rows). Callers call notifyDataSetChanged after setData and append.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	/**
	 * Subclasses read mContext and mData directly, so mData can be null here as well.
	 */
	protected Context mContext;
	protected List<T> mData;
	private final int mItemLayoutId;

	/**
	 * data is kept as given, not copied, and append adds to this same list.
	 */
	public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
		mContext = context;
		mData = data;
		mItemLayoutId = itemLayoutId;
	}

	public CommonAdapter(Context context, int itemLayoutId) {
		this(context, null, itemLayoutId);
	}

	/**
	 * Replaces the rows with data.
	 */
	public void setData(List<T> data) {
		mData = data;
	}

	/**
	 * Adds more rows at the end, e.g. the next page.
	 */
	public void append(List<T> more) {
		// Starts a list when none was given, so append works after the two-argument constructor.
		if (mData == null) {
			mData = new ArrayList<T>();
		}
		mData.addAll(more);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list stays empty instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row's holder when there is one, so convert must set every field it
		// uses.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
