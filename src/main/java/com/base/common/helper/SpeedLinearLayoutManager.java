/*
 * Gives a one-row horizontal list the same slow smooth scroll, using the grid's nested scroller.
 */
package com.base.common.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * A horizontal list whose smooth scrolls run slower than the default, like SpeedGridLayoutManager.
 */
public class SpeedLinearLayoutManager extends LinearLayoutManager {
    public SpeedLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // This 120 is written separately from the grid's field, so changing one rate leaves the
        // other as it is.
        LinearSmoothScroller scroller = new SpeedGridLayoutManager.SlowScroller(recyclerView.getContext(), 120f);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
