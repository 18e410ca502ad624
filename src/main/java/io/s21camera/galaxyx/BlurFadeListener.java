/*
 * Hides the activity's blur overlay once its fade animation finishes; the start and repeat
 * callbacks do nothing.
 */
package io.s21camera.galaxyx;

import android.view.View;
import android.view.animation.Animation;

final class BlurFadeListener implements Animation.AnimationListener {
   final MainActivity activity;

   BlurFadeListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * When the animation ends, the blur overlay goes GONE. It then takes no layout space and gets
    * no touches.
    */
   @Override
   public final void onAnimationEnd(Animation animation) {
      // The null check lets the listener finish quietly when the activity holds no blur view.
      if(this.activity.blurView != null) {
         this.activity.blurView.setVisibility(View.GONE);
      }

   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
