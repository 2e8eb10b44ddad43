/*
 * When scrollble is false, both the pager's own touch handling and its interception of its
 * children's touches return false. Swipes then reach the children instead of paging, while
 * setCurrentItem still changes the page.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still pages.
 */
public class mViewPager extends ViewPager {

	private boolean scrollble = true;

	public mViewPager(Context context) {
		super(context);
	}

	public mViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollble && super.onInterceptTouchEvent(ev);
	}
}
