/*
 * Passes each home button adapter click straight to HomeFragment.openFeature, keeping the clicked
 * position unchanged.
 */
package io.s21camera.galaxyx.home;

import io.s21camera.galaxyx.UI.adapter.HomeButtonAdapter;

final class ItemSelectionForwarder implements HomeButtonAdapter.OnItemClickListener {
    ItemSelectionForwarder(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onItemClick(int position) {
        homeFragment.openFeature(position);
    }

    final HomeFragment homeFragment;
}
