package io.s21camera.galaxyx;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ad;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MyRecyclerViewLayoutManager extends LinearLayoutManager {
    private float speedFactor = 0.8f;
    private Context context;

    public MyRecyclerViewLayoutManager(Context context) {
        // 0 is LinearLayoutManager.HORIZONTAL, so this constructor lays items out in a row.
        super(0);
        this.context = context;
    }

    public MyRecyclerViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    // Smooth scroll whose speed per pixel is scaled by speedFactor.
    @Override
    public final void a(final RecyclerView recyclerView, final int position) {
        RecyclerView.o smoothScroller = new ad(recyclerView.getContext()) {
            @Nullable
            @Override
            public final PointF c(int targetPosition) {
                return MyRecyclerViewLayoutManager.this.c(targetPosition);
            }
            @Override
            public final float a(DisplayMetrics displayMetrics) {
                // At density 2.0 this returns 0.8 / 2.0 = 0.4, and at density 3.0 about 0.27;
                // raising speedFactor raises the value in proportion.
                return speedFactor / displayMetrics.density;
            }
        };
        smoothScroller.g_3 = position;
        a(smoothScroller);
    }

}
