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
		// The choice is made once per gesture, on the down event, and kept until the next one.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchInView = isInView(mTouchView, ev);
		}
		// Returning false leaves the events of a gesture that began in the view to the children.
		return !mTouchInView && super.onInterceptTouchEvent(ev);
	}

	/** Whether the touch of ev is inside v on screen; false for a null or hidden v. */
	public static boolean isInView(View v, MotionEvent ev) {
		if (v == null || !v.isShown()) {
			return false;
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Raw coordinates and getLocationOnScreen are both screen coordinates, so they compare
		// directly.
		float x = ev.getRawX(), y = ev.getRawY();
		// The right and bottom edges are outside the view.
		return x >= location[0] && x < location[0] + v.getWidth()
				&& y >= location[1] && y < location[1] + v.getHeight();
	}
}
