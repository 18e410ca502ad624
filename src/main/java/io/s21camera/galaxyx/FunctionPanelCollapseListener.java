/*
 * Only onAnimationEnd acts. On Android, cancelling an Animator also calls onAnimationEnd, so even
 * a cancelled collapse hides the panel and shows the conceal circle.
 */
package io.s21camera.galaxyx;

import android.animation.Animator;
import android.view.View;

/**
 * Finishes the panel collapse started in FunctionPanelCollapser. When the scale-down ends, the
 * function panel becomes invisible and the conceal circle is shown in its place.
 */
final class FunctionPanelCollapseListener implements Animator.AnimatorListener {
   final FunctionPanelCollapser collapser;
   final View concealCircle;
   final View functionView;

   /**
    * The parameters come in the order functionView then concealCircle, which differs from the
    * field declaration order; callers must pass them in this order.
    */
   FunctionPanelCollapseListener(FunctionPanelCollapser outer, View functionView, View concealCircle) {
      this.collapser = outer;
      this.functionView = functionView;
      this.concealCircle = concealCircle;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // Either view may be null, so each is checked alone.
      if(this.functionView != null) {
         // INVISIBLE, unlike GONE, keeps the panel's layout space, so the views around it don't
         // shift when it hides.
         this.functionView.setVisibility(View.INVISIBLE);
      }

      if(this.concealCircle != null) {
         this.concealCircle.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
   }
}
