package com.dalnerel.comp;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row of a CommonAdapter: the inflated row view, tagged with this holder, and the child views
 * looked up so far.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Passing parent with false applies the parent's layout params without attaching the view;
		// the ListView attaches it.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag lets get find this holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * The holder of a recycled row, or a new row when there is none.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled row's tag is taken as its holder, so rows must come from this class with the
		// same layout.
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// Lookups are cached by id, so findViewById runs once per id and row.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked; a wrong target type fails with ClassCastException where the
		// caller assigns it.
		return (V) view;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		// ImageLoader does the loading and caching; a recycled row gets the new url for the same
		// view.
		ImageLoader.getInstance().displayImage(url, view, options);
		return this;
	}
}
