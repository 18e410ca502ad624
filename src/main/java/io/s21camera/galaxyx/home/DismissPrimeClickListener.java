/*
 * Hides the prime banner and sets primeDismissed, which stops the share-panel hide paths from
 * showing the banner again.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

public final class DismissPrimeClickListener implements
        View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public DismissPrimeClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }


    @Override
    public final void onClick(View v) {
        fragment.primeDismissed = true;
        fragment.primeBanner.setVisibility(View.GONE);
    }
}
