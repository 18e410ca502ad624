/*
 * Opens the rating dialog from this page and logs gallery_click_like, behind the shared 500 ms
 * gate. suppressCancelLog is a static flag on the dialog class and is set before the dialog is
 * shown.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

import com.base.common.UI.RateStar.RateStarDialog;
import com.camera.Analytics;

public final class LikeClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public LikeClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {

                // Being static, the flag stays set for any later rating dialog in the process
                // unless something clears it.
                RateStarDialog.suppressCancelLog = true;
                RateStarDialog.showRateDialog(fragment.getContext());

                Analytics
                        .onEvent(fragment.getActivity(), "gallery_click_like");
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
