/*
 * The last UI-thread step of SwitchBlurTask: it carries the blurred bitmap and sets it on
 * blurView, leaving its visibility as SwitchBlurShowFrame set it.
 */
package io.s21camera.galaxyx;

import android.graphics.Bitmap;

final class SwitchBlurShowBlurred implements Runnable {
   final SwitchBlurTask task;
   final Bitmap blurredResult;

   SwitchBlurShowBlurred(SwitchBlurTask outer, Bitmap blurredResult) {
      this.task = outer;
      this.blurredResult = blurredResult;
   }

   @Override
   public final void run() {
      // Swaps the raw frame for the blurred one on the UI thread.
      this.task.activity.blurView.setImageBitmap(this.blurredResult);
   }
}
