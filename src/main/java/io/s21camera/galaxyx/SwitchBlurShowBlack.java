/*
 * Runs on the UI thread for SwitchBlurTask when textureView gave no frame; it paints blurView
 * black and shows it, and does nothing while blurView is null.
 */
package io.s21camera.galaxyx;

import android.graphics.Color;
import android.view.View;

final class SwitchBlurShowBlack implements Runnable {
   final SwitchBlurTask task;

   SwitchBlurShowBlack(SwitchBlurTask outer) {
      this.task = outer;
   }

   @Override
   public final void run() {
      if(this.task.activity.blurView != null) {
         // With no frame to show, the overlay falls back to opaque black.
         this.task.activity.blurView.setBackgroundColor(Color.BLACK);
         this.task.activity.blurView.setVisibility(View.VISIBLE);
      }

   }
}
