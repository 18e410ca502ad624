/*
 * Posted 100 ms after an edited .png result is put first. It moves the tracker to item 0, closes
 * the loading dialog and makes the list visible again.
 */
package io.s21camera.galaxyx.home;

final class ScrollToStartDelayedRunnable implements Runnable {

    final ProductionImageShowFragment fragment;

    ScrollToStartDelayedRunnable(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void run() {
        fragment.snapHelper.position = 0;
        fragment.snapHelper.attachToRecyclerView(fragment.recyclerView);
        fragment.loadingDialog.dismiss();
        fragment.recyclerView.setAlpha(1);
    }
}
