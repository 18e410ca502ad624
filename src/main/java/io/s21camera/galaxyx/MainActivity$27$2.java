package io.s21camera.galaxyx;

import android.graphics.Bitmap;

final class MainActivity$27$2 implements Runnable {
   final MainActivity$27 this$1;
   final Bitmap val$blurredResult;

   MainActivity$27$2(MainActivity$27 outer, Bitmap blurredResult) {
      this.this$1 = outer;
      this.val$blurredResult = blurredResult;
   }

   @Override
   public final void run() {
      // Swaps the raw frame for the blurred one on the UI thread.
      this.this$1.activity.blurView.setImageBitmap(this.val$blurredResult);
   }
}
