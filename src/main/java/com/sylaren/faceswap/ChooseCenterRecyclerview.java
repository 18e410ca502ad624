/*
 * A RecyclerView that can bring one item to its middle: centerItem measures the laid-out child's
 * centre against the list's own centre and smooth-scrolls by the difference, along whichever axis
 * the layout manager scrolls.
 */
package com.sylaren.faceswap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that can scroll a chosen item to its middle.
 */
public class ChooseCenterRecyclerview extends RecyclerView {
    public ChooseCenterRecyclerview(Context context) {
        super(context);
    }

    public ChooseCenterRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseCenterRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls smoothly until the item at the position sits in the middle of the list. */
    public void centerItem(int position) {
        View child = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        // An item that is not laid out yet, for example one off screen, has no view to measure, so
        // the list only jumps to it and does not centre it.
        if (child == null) {
            scrollToPosition(position);
            return;
        }
        if (getLayoutManager().canScrollHorizontally()) {
            // A child spanning 300 to 500 in a 400-wide list gives 400 - 200 = 200, so the list
            // scrolls 200 pixels forward.
            smoothScrollBy((child.getLeft() + child.getRight()) / 2 - getWidth() / 2, 0);
        } else {
            smoothScrollBy(0, (child.getTop() + child.getBottom()) / 2 - getHeight() / 2);
        }
    }
}
