/*
 * A ViewPager that ignores touch and jumps between pages without animation.
 */
package com.melvozo.squarephoto.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The editor's bottom panels: they change only through the tabs, never by a swipe, and all of
 * them stay alive.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps up to four pages on each side of the current one attached, so five panels can all
        // stay alive at once.
        setOffscreenPageLimit(4);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false from both touch methods keeps swipes from ever moving the pager.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only the one-argument call drops the scroll animation; setCurrentItem(item, true) still
        // animates.
        super.setCurrentItem(item, false);
    }
}
