package io.s21camera.galaxyx;

import android.graphics.Bitmap;
import android.view.View;

final class MainActivity$27$1 implements Runnable {
   final Bitmap val$bitmap;
   final MainActivity$27 this$1;

   MainActivity$27$1(MainActivity$27 outer, Bitmap bitmap) {
      this.this$1 = outer;
      this.val$bitmap = bitmap;
   }

   @Override
   public final void run() {
      // Shows the raw preview frame at once, before any blur exists. It is skipped if blurView is
      // null.
      if(this.this$1.activity.blurView != null) {
         this.this$1.activity.blurView.setImageBitmap(this.val$bitmap);
         this.this$1.activity.blurView.setVisibility(View.VISIBLE);
      }

   }
}
