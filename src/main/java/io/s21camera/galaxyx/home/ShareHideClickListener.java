/*
 * Slides the share panel down out of view over 350 ms and then hides it, behind the shared 500 ms
 * gate. When the slide ends, the prime banner that ShareShowClickListener hid is shown again,
 * unless the user is prime or dismissed it.
 */
package io.s21camera.galaxyx.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

public final class ShareHideClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public ShareHideClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                // Moves from 0 to the panel's measured height; for example, a 400 px panel moves
                // 400 px down. A panel that was never laid out has height 0 and hides without
                // visible motion.
                ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.sharePanel, "translationY",
                        0, fragment.sharePanel.getHeight());
                animator.setDuration(350);
                animator.start();

                // Added after start; the end callback still fires because the animation completes
                // on later frames of this thread.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragment.sharePanel.setVisibility(View.GONE);

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                        boolean isPrime = preferences.getBoolean("is_prime_month", false);
                        // A missing preference counts as not prime, so the banner returns by
                        // default.
                        if (!isPrime) {
                            if (!fragment.primeDismissed && fragment.primeBanner != null) {
                                fragment.primeBanner.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // Set as soon as the animation starts, not when it ends.
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
