package io.s21camera.galaxyx;

import android.view.View;

final class MainActivity$27$3 implements Runnable {
   final MainActivity$27 this$1;

   MainActivity$27$3(MainActivity$27 outer) {
      this.this$1 = outer;
   }

   @Override
   public final void run() {
      if(this.this$1.activity.blurView != null) {
         // With no frame to show, the overlay falls back to opaque black.
         this.this$1.activity.blurView.setBackgroundColor(-16777216);
         this.this$1.activity.blurView.setVisibility(View.VISIBLE);
      }

   }
}
