/*
 * Passes a tap to the owning HomeFragment's openSettings and keeps no state of its own.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

/**
 * Settings gear: opens the settings screen through openSettings() (which keeps the 500 ms guard).
 */
final class SettingsClickListener implements View.OnClickListener {
    SettingsClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        homeFragment.openSettings();
    }

    final HomeFragment homeFragment;
}
