/*
 * The first UI-thread step of SwitchBlurTask, carrying the captured preview frame onto blurView;
 * SwitchBlurShowBlurred, posted after it, later puts the blurred copy in its place.
 */
package io.s21camera.galaxyx;

import android.graphics.Bitmap;
import android.view.View;

final class SwitchBlurShowFrame implements Runnable {
   final Bitmap bitmap;
   final SwitchBlurTask task;

   SwitchBlurShowFrame(SwitchBlurTask outer, Bitmap bitmap) {
      this.task = outer;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      // Shows the raw preview frame at once, before any blur exists. It is skipped if blurView is
      // null.
      if(this.task.activity.blurView != null) {
         this.task.activity.blurView.setImageBitmap(this.bitmap);
         this.task.activity.blurView.setVisibility(View.VISIBLE);
      }

   }
}
