/*
 * Slides the share panel up into view over 350 ms, behind the shared 500 ms gate, and logs
 * gallery_click_share. It first hides the prime banner under exactly the conditions in which the
 * hide paths would show it again, so the two steps stay paired.
 */
package io.s21camera.galaxyx.home;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.Analytics;

public final class ShareShowClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public ShareShowClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                boolean isPrime = preferences.getBoolean("is_prime_month", false);
                // Same conditions as the hide listeners, so a banner hidden here is the one they
                // bring back.
                if (!isPrime) {
                    if (!fragment.primeDismissed && fragment.primeBanner != null) {
                        fragment.primeBanner.setVisibility(View.GONE);
                    }
                }
                // Made visible before reading its height below. A panel that has never been laid
                // out measures 0, so it then appears without sliding.
                fragment.sharePanel.setVisibility(View.VISIBLE);

                Analytics.onEvent(fragment.getActivity(), "gallery_click_share");

                // Animates translationY from the panel's height to 0; for example, a 400 px panel
                // rises 400 px.
                ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.sharePanel, "translationY",
                        fragment.sharePanel.getHeight(), 0);
                animator.setDuration(350);

                animator.start();
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
