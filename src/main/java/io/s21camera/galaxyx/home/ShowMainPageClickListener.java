/*
 * Leaves this page for page 1 of the host's page controller, behind the shared 500 ms tap gate.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

import io.s21camera.galaxyx.MainActivity;

/**
 * Calls mainPage.selectPage(1) on the host. A host that is not MainActivity throws
 * ClassCastException, which is swallowed.
 */
public final class ShowMainPageClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public ShowMainPageClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            // lastClickTime is only set after selectPage succeeds, so a failing tap does not start
            // the gate.
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                MainActivity activity = (MainActivity) fragment.getActivity();
                activity.mainPage.selectPage(1);
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
