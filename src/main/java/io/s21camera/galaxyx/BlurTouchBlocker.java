/*
 * Set on a view so that it absorbs all touches; returning true from onTouch also stops the view's
 * own click handling.
 */
package io.s21camera.galaxyx;

import android.view.MotionEvent;
import android.view.View;

final class BlurTouchBlocker implements View.OnTouchListener {
   final MainActivity activity;

   BlurTouchBlocker(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Consumes every touch, so nothing beneath this view receives it.
      return true;
   }
}
