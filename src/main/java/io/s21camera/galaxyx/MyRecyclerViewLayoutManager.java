/*
 * A horizontal-by-default linear layout manager whose smooth scrolls run at a tunable pace.
 * smoothScrollToPosition builds a LinearSmoothScroller that takes its direction from this manager
 * and its time per pixel from speedFactor divided by screen density.
 */
package io.s21camera.galaxyx;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MyRecyclerViewLayoutManager extends LinearLayoutManager {
    /**
     * Multiplier for the milliseconds a smooth scroll spends per pixel; raising it slows
     * scrolling.
     */
    private float speedFactor = 0.8f;
    private Context context;

    public MyRecyclerViewLayoutManager(Context context) {
        // HORIZONTAL: this constructor lays items out in a row.
        super(context, LinearLayoutManager.HORIZONTAL, false);
        this.context = context;
    }

    /**
     * Constructor used for XML inflation: orientation and reverse layout come from the attributes
     * instead of being fixed.
     */
    public MyRecyclerViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    // Smooth scroll whose speed per pixel is scaled by speedFactor.
    @Override
    public final void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Nullable
            @Override
            public final PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating to the layout manager makes the scroll direction follow its
                // orientation and reverse setting.
                return MyRecyclerViewLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
            @Override
            public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At density 3.0 this gives 0.8 / 3 ≈ 0.267 ms per pixel, so a 1200-pixel scroll
                // takes about 320 ms.
                return speedFactor / displayMetrics.density;
            }
        };
        // The target must be set before startSmoothScroll hands the scroller to the RecyclerView.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
