package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.state.TempFileList;

/**
 * Refreshes the host's list on every run, but sends Image_loaded at most once per fragment. It
 * sends only once TempFileList is non-empty; an empty list leaves the flag false so a later run
 * can still send it.
 */
public final class ImageLoadedRunnable implements Runnable {

    final ProductionImageShowFragment fragment;

    public ImageLoadedRunnable(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void run() {
        try {
            MainActivity activity = (MainActivity) fragment.getActivity();
            activity.refreshImageList();
            if (!fragment.imagesLoaded) {
                if (TempFileList.getPaths().size() != 0) {
                    fragment.imagesLoaded = true;
                    LocalBroadcastManager.getInstance(fragment.getActivity()).a(new Intent("Image_loaded"));
                }
            }
        } catch (Exception e) {
        }
    }
}
