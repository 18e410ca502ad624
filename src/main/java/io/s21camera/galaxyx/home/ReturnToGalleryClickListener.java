/*
 * Opens the gallery selector at the fragment's galleryPath after clearing Flags.saving, behind the
 * shared 500 ms gate.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

import com.image.singleselector.util.FavoriteStore;

import io.s21camera.galaxyx.state.Flags;

public final class ReturnToGalleryClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public ReturnToGalleryClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                // Cleared first, so later finish_production_activity broadcasts switch the page
                // back to 1 again.
                Flags.saving = false;
                FavoriteStore.openSelector(fragment.getActivity(), fragment.galleryPath);
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
