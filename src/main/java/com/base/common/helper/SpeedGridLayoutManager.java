/*
 * Slows smooth scrolls by handing every smoothScrollToPosition to its own LinearSmoothScroller,
 * whose speed is a fixed time per inch. SpeedLinearLayoutManager reuses that nested scroller.
 */
package com.base.common.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A horizontal grid of two rows whose smooth scrolls run slower than the default, so the filter
 * strip glides to the filter next to the chosen one.
 */
public class SpeedGridLayoutManager extends GridLayoutManager {
    private final float millisPerInch = 120f;

    public SpeedGridLayoutManager(Context context) {
        // Two spans, laid out horizontally, not reversed.
        super(context, 2, GridLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new SlowScroller(recyclerView.getContext(), millisPerInch);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /** A smooth scroller that covers one inch in the given time. */
    static final class SlowScroller extends LinearSmoothScroller {
        private final float millisPerInch;

        SlowScroller(Context context, float millisPerInch) {
            super(context);
            this.millisPerInch = millisPerInch;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The library reads this value as milliseconds per pixel. At 480 dpi, 120 / 480 = 0.25
            // ms a pixel, so one inch (480 pixels) takes 120 ms whatever the screen density.
            return millisPerInch / displayMetrics.densityDpi;
        }
    }
}
