/*
 * Halves both fling velocities before passing them on, so a 4000 px/s fling travels like a 2000
 * px/s one. While doubleTapEnabled is true, both touch hooks return false without calling
 * RecyclerView, so the list neither scrolls nor steals touches from its pages.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The viewer's horizontal list: flings at half speed, and doesn't page while a photo is zoomed
 * (doubleTapEnabled), so drags move the photo instead.
 */
public class SpeedRecyclerView extends RecyclerView {
    public boolean doubleTapEnabled;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX / 2, velocityY / 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !doubleTapEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !doubleTapEnabled && super.onTouchEvent(e);
    }
}
