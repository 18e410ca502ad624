package io.s21camera.galaxyx.home;

import android.view.View;

/**
 * Retry button: runs refreshStatus() on every click, with no debounce.
 */
final class ReloadClickListener implements View.OnClickListener {
    ReloadClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        homeFragment.refreshStatus();
    }

    final HomeFragment homeFragment;
}
