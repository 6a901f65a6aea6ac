package com.dalnerel.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that leaves gestures starting inside a given view (the home slideshow in its header) to
 * that view, so swipes on it are not taken as list scrolling.
 */
public class MyListView extends ListView {

	private View mTouchView;
	private boolean mTouchInView;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null turns the hand-off off.
	 */
	public void touchView(View v) {
		mTouchView = v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchInView = isInTouchView(ev);
		}
		return !mTouchInView && super.onInterceptTouchEvent(ev);
	}

	private boolean isInTouchView(MotionEvent ev) {
		if (mTouchView == null || !mTouchView.isShown()) {
			return false;
		}
		int[] location = new int[2];
		mTouchView.getLocationOnScreen(location);
		float x = ev.getRawX(), y = ev.getRawY();
		return x >= location[0] && x < location[0] + mTouchView.getWidth()
				&& y >= location[1] && y < location[1] + mTouchView.getHeight();
	}
}
