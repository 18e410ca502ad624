/*
 * Replaces the prime button's image with the anim_prime_btn animation, keeps it in the fragment's
 * animDrawable and starts it.
 */
package io.s21camera.galaxyx.home;

import android.graphics.drawable.AnimationDrawable;

import io.s21camera.galaxyx.R;

final class PrimeButtonAnimRunnable implements Runnable {
    PrimeButtonAnimRunnable(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void run() {
        try {
            homeFragment.primeIcon.setImageResource(R.drawable.anim_prime_btn);
            homeFragment.animDrawable = (AnimationDrawable)homeFragment.primeIcon.getDrawable();
            homeFragment.animDrawable.start();
        } catch (Exception e) {
            return;
        }
    }

    final HomeFragment homeFragment;
}
