/*
 * Slides this layout's content sideways between rest and a shifted offset with a Scroller;
 * beginScroll flips the shown flag and starts it, and each redraw's computeScroll applies the
 * offset and asks for another frame until done.
 */
package com.dalnerel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlideLinearLayout extends LinearLayout {

	private int distance;
	private boolean ishow = false;

	public SlideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	private Scroller mScroller = null;

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (ishow) {
				scrollTo(mScroller.getCurrX(), 0);
			} else {
				// Hiding runs the scroller from 0 to distance, so this moves scrollX from
				// -distance back to 0.
				scrollTo(mScroller.getCurrX() - distance, 0);
			}
			postInvalidate();
		}
	}
	
	/**
	 * 动画滚动，在出现与隐藏之间切换
	 * 
	 * @param isShow
	 *            未使用，切换依据当前状态
	 * @param odistance
	 *            滚动距离
	 * @param duration
	 *            动画时长
	 */
	public void beginScroll(Boolean isShow, int odistance, int duration) {
		this.distance = odistance;
		if (!ishow) {
			// For example, a distance of 100 scrolls from 0 to -100, shifting content right.
			mScroller.startScroll(0, 0, -distance, 0, duration);
			ishow = true;
		} else {
			mScroller.startScroll(0, 0, distance, 0, duration);
			ishow = false;
		}
		invalidate();
	}

	public boolean Ishow() {
		return ishow;
	}
}
