/*
 * Posted 100 ms after an edited .jpg result is put first. It resets the tracker to item 0, then
 * dismisses the loading dialog and restores full opacity.
 */
package io.s21camera.galaxyx.home;

final class ScrollToStartRunnable implements Runnable {

    final ProductionImageShowFragment fragment;

    ScrollToStartRunnable(ProductionImageShowFragment fragment_) {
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
