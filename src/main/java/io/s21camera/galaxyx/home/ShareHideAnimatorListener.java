/*
 * Finishes a share-panel hide animation. It hides the panel and, when the is_prime_month
 * preference is false and the banner was not dismissed, shows the prime banner again. The
 * fragment's dismiss_share_anima branch and ShareHideClickListener run the same steps inline.
 */
package io.s21camera.galaxyx.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

public final class ShareHideAnimatorListener extends AnimatorListenerAdapter {

    final ProductionImageShowFragment fragment;

    public ShareHideAnimatorListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.sharePanel.setVisibility(View.GONE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        // Defaults to false, so a missing preference counts as not prime.
        boolean isPrime = preferences.getBoolean("is_prime_month", false);
        if (!isPrime) {
            if (!fragment.primeDismissed && fragment.primeBanner != null) {
                fragment.primeBanner.setVisibility(View.VISIBLE);
            }
        }

    }
}
