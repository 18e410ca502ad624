/*
 * Hides the share panel when an animation ends. Unlike ShareHideAnimatorListener, it leaves the
 * prime banner as it is.
 */
package io.s21camera.galaxyx.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ShareHideEndListener extends AnimatorListenerAdapter {

    final ProductionImageShowFragment fragment;

    public ShareHideEndListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }


    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.sharePanel.setVisibility(View.GONE);

    }
}
