/*
 * Gives every item the same margin on all four sides, so the gap between neighbours is twice the
 * margin while at the list's edges it is one margin.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the home page's tiles.
 */
public final class ButtonSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public ButtonSpacingDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
