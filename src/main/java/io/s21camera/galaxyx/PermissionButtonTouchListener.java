/*
 * Gives a TextView used as the permission button its touch styling. As touch events arrive, its
 * text colour and background drawable switch between a pressed pair and a normal pair. The
 * listener only changes looks and never consumes the touch.
 */
package io.s21camera.galaxyx;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class PermissionButtonTouchListener implements View.OnTouchListener {
   final MainActivity activity;
   final TextView buttonView;

   PermissionButtonTouchListener(MainActivity activity, TextView buttonView) {
      this.activity = activity;
      this.buttonView = buttonView;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Down and move show the pressed style, and up restores the normal one. Cancel changes
      // nothing. Returning false lets the click listener still fire.
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
         this.buttonView.setTextColor(Color.WHITE);
         this.buttonView.setBackgroundResource(R.drawable.permission_btn_pressed);
         break;
      case MotionEvent.ACTION_UP:
         // The normal-state text colour, as a packed colour int. It pairs with
         // permission_btn_normal the way white pairs with permission_btn_pressed, so change both
         // members of a pair together.
         this.buttonView.setTextColor(-800220);
         this.buttonView.setBackgroundResource(R.drawable.permission_btn_normal);
      }

      return false;
   }
}
