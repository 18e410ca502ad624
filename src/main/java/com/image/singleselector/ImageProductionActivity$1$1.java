package com.image.singleselector;

/**
 * Runs after the pager has left page 0: shows the tab strip again, which the back paths hid
 * (alpha 0) before switching to the album page.
 */
final class ImageProductionActivity$1$1 implements Runnable {
    private final ImageProductionPageListener listener;

    ImageProductionActivity$1$1(ImageProductionPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.this$0.tabStrip != null) {
            listener.this$0.tabStrip.setAlpha(1.0F);
        }
    }
}
