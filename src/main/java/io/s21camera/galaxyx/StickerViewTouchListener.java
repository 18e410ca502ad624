/*
 * Sends every touch on the view it is set on to the activity's gestureDetector, reading that field
 * afresh at each event.
 */
package io.s21camera.galaxyx;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class StickerViewTouchListener implements View.OnTouchListener {
   final MainActivity activity;

   StickerViewTouchListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public final boolean onTouch(View view, MotionEvent event) {
      // Returns the detector's result, so touches it does not handle pass on to the view.
      return this.activity.gestureDetector.onTouchEvent(event);
   }
}
