/*
 * Opens the gallery selector for galleryPath, behind the shared 500 ms gate. Unlike
 * ReturnToGalleryClickListener, it leaves Flags.saving as it is.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

import com.image.singleselector.util.FavoriteStore;

public final class ShowSelectorClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public ShowSelectorClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                FavoriteStore.openSelector(fragment.getActivity(), fragment.galleryPath);
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
