/*
 * Expand and collapse click handler for the first permission section. Each click flips the
 * activity's expanded1 flag and moves three views together: the detail list and the arrow on one
 * side, the collapsed view on the other. The handler reads the flag rather than the views, so any
 * other code that sets expanded1 must also set these views. Otherwise the next click will flip
 * them the wrong way.
 */
package io.s21camera.galaxyx;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class PermissionSection1Toggle implements View.OnClickListener {
   final MainActivity activity;
   final LinearLayout detailLayout;
   final ImageView arrow;
   final View collapsedView;

   PermissionSection1Toggle(MainActivity activity, LinearLayout detailLayout, ImageView arrow, View collapsedView) {
      this.activity = activity;
      this.detailLayout = detailLayout;
      this.arrow = arrow;
      this.collapsedView = collapsedView;
   }

   @Override
   public final void onClick(View view) {
      // Toggles the section. Expanding shows the list with an up arrow and hides the collapsed
      // view, and collapsing reverses all three.
      if(!this.activity.expanded1) {
         this.detailLayout.setVisibility(View.VISIBLE);
         this.arrow.setImageResource(R.drawable.ic_permission_up);
         this.collapsedView.setVisibility(View.GONE);
         // expanded1 lives on the activity, so the state outlasts this listener.
         this.activity.expanded1 = true;
      } else {
         this.detailLayout.setVisibility(View.GONE);
         this.arrow.setImageResource(R.drawable.ic_permission_down);
         this.collapsedView.setVisibility(View.VISIBLE);
         this.activity.expanded1 = false;
      }

   }
}
