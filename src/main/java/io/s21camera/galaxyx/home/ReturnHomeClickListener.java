/*
 * Returns from this page to page 1 of the host's page controller, behind the shared 500 ms tap
 * gate.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

import io.s21camera.galaxyx.MainActivity;

/**
 * Same action as ShowMainPageClickListener: mainPage.selectPage(1) on a MainActivity host, with
 * failures swallowed.
 */
public final class ReturnHomeClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public ReturnHomeClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            // The gate time is only updated after selectPage returns, so a failure leaves the next
            // tap ungated.
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                MainActivity activity = (MainActivity) fragment.getActivity();
                activity.mainPage.selectPage(1);
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
