/*
 * Opens PrimeActivity with the activity_in transition, with no storage permission check. Taps
 * within 500 ms of the last accepted home click, tracked in the fragment's shared lastClickTime,
 * are ignored.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.view.View;

import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.billing.PrimeActivity;

final class PrimeClickListener implements View.OnClickListener {
    PrimeClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - homeFragment.lastClickTime >= 500L) {
            homeFragment.startActivity(new Intent(homeFragment.getActivity(), PrimeActivity.class));
            homeFragment.getActivity().overridePendingTransition(R.anim.activity_in, 0);
            // The window restarts only after a launch.
            homeFragment.lastClickTime = System.currentTimeMillis();
        }
    }

    final HomeFragment homeFragment;
}
