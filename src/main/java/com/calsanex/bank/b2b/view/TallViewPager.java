/*
 * Passes each touch event to ViewPager unchanged, and turns an IllegalArgumentException thrown
 * while deciding to intercept or while handling a drag into a plain false result, so that event is
 * dropped instead of crashing.
 */
package com.calsanex.bank.b2b.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 查看大图用的 ViewPager。页面里的图片可以双指缩放，多指触摸时 ViewPager 偶尔会抛出
 * IllegalArgumentException（pointerIndex out of range），这里把它吞掉。
 */
public class TallViewPager extends ViewPager {

	public TallViewPager(Context context) {
		super(context);
	}

	public TallViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False means the pager does not take this gesture, so it stays with the page's own
			// view.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False reports this event as not handled by the pager.
			return false;
		}
	}
}
