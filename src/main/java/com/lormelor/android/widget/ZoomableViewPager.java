/*
 * ViewPager whose touch interception treats an ArrayIndexOutOfBoundsException or
 * IllegalArgumentException from the superclass as not intercepting, so the event goes on to the
 * child instead of the exception propagating.
 */
package com.lormelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ZoomableViewPager extends ViewPager {
    public ZoomableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // androidx.viewpager.widget.ViewPager, android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            return false;
        }
    }
}
