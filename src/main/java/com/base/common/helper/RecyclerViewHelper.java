/*
 * Starts a smooth scroll only for a position the adapter has. A missing view, a missing adapter or
 * an out-of-range position does nothing, so with 5 items position 5 is ignored.
 */
package com.base.common.helper;

import android.support.v7.widget.RecyclerView;

public final class RecyclerViewHelper {
    /** Scrolls smoothly until the item at position is on screen. */
    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }
}
