/*
 * Spins the image by animating its rotation property: one full turn a second, at a linear rate,
 * repeating until stopped.
 */
package com.brinelin.editlibrary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * The looping "downloading" mark of a store row: turns while the transition runs; reset shows
 * its first frame again.
 */
public class RecyclingTransitionView extends AppCompatImageView {
    private ObjectAnimator animator;

    public RecyclingTransitionView(Context context) {
        super(context);
    }

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTransition() {
        // The animator is made on first use and kept, so later starts reuse it.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        // An animation that is already running isn't started again, so calling this twice doesn't
        // restart the turn from 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopTransition() {
        if (animator != null) {
            // Cancel leaves the rotation at the angle it had reached, which is why reset sets it
            // back to 0.
            animator.cancel();
        }
    }

    public void reset() {
        stopTransition();
        setRotation(0f);
    }

}
