/*
 * Asks for the prime screen by sending the local broadcast show_prime_view, behind the shared 500
 * ms gate. This fragment's own receiver does not list that action, so some other receiver must act
 * on it.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

public final class PrimeViewClickListener implements
        View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public PrimeViewClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }


    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
            LocalBroadcastManager
                    .getInstance(fragment.getActivity())
                    .sendBroadcast(new Intent("show_prime_view"));
            // Only a tap that passed the gate restarts it.
            fragment.lastClickTime = System.currentTimeMillis();
        }
    }
}
