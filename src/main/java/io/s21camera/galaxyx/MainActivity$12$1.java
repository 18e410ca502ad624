package io.s21camera.galaxyx;

import android.animation.Animator;
import android.view.View;

/**
 * Finishes the panel collapse started in MainActivity$12. When the scale-down ends, the function
 * panel becomes invisible and the conceal circle is shown in its place.
 */
final class MainActivity$12$1 implements Animator.AnimatorListener {
   final MainActivity$12 this$1;
   final View val$conceal_circle;
   final View val$ll_function;

   MainActivity$12$1(MainActivity$12 outer, View functionView, View concealCircle) {
      this.this$1 = outer;
      this.val$ll_function = functionView;
      this.val$conceal_circle = concealCircle;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // Either view may be null, so each is checked alone.
      if(this.val$ll_function != null) {
         this.val$ll_function.setVisibility(4);
      }

      if(this.val$conceal_circle != null) {
         this.val$conceal_circle.setVisibility(0);
      }

   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
   }
}
