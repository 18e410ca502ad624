/*
 * When a scroll comes to rest, the listener asks the snap helper for the snapped view and stores
 * its adapter position. attachToRecyclerView adds that listener once per list, jumps straight to
 * the stored position, and sets the list's alpha to 1 in a posted runnable.
 */
package com.image.singleselector.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps the viewer's list to one page at a time and keeps the index of the page shown in
 * position. Attaching it shows the page at position and makes the list visible again.
 */
public class PositionTracker extends PagerSnapHelper {
    public int position;
    private RecyclerView attached;

    private final RecyclerView.OnScrollListener tracker = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View snapView = findSnapView(recyclerView.getLayoutManager());
                if (snapView != null) {
                    position = recyclerView.getLayoutManager().getPosition(snapView);
                }
            }
        }
    };

    @Override
    public void attachToRecyclerView(final RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // A null list only detaches through the superclass.
        if (recyclerView == null) {
            return;
        }
        // Attaching the same list again doesn't add the listener a second time.
        if (attached != recyclerView) {
            recyclerView.addOnScrollListener(tracker);
            attached = recyclerView;
        }
        final int target = position;
        // An offset of 0 puts the page's start at the list's start, rather than just scrolling it
        // into view.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(target, 0);
        } else {
            recyclerView.scrollToPosition(target);
        }
        // The alpha change runs in a later message on the main thread, not during this call.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAlpha(1.0F);
            }
        });
    }
}
