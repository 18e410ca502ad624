/*
 * Sends show_prime_view on every tap, with no 500 ms gate and without touching lastClickTime,
 * unlike PrimeViewClickListener.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

public final class PrimeViewDirectClickListener implements
        View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public PrimeViewDirectClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }


    @Override
    public final void onClick(View v) {
        LocalBroadcastManager
                .getInstance(fragment.getActivity())
                .sendBroadcast(new Intent("show_prime_view"));
    }
}
