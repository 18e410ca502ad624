package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import io.s21camera.galaxyx.MainActivity;

/**
 * Refreshes the host's list on every run, but sends Image_loaded at most once per fragment.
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
                // Sent for an empty list too: the page builds its list (later visits refill it)
                // and closes the loading dialog.
                fragment.imagesLoaded = true;
                LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("Image_loaded"));
            }
        } catch (Exception e) {
        }
    }
}
