/*
 * Scrolls the list to a picked item, then redraws every row. The redraw happens even when the
 * position is out of range, since the scroll simply does nothing then.
 */
package com.base.common.helper;

import android.support.v7.widget.RecyclerView;

public final class SelectionHelper {
    /**
     * Brings the picked item into view and redraws the list, whose adapter has already marked it.
     */
    public static void select(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        RecyclerViewHelper.smoothScrollToPosition(recyclerView, position);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
