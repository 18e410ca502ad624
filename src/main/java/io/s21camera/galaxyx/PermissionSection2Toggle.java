/*
 * Expand and collapse click handler for the second permission section, driven by the activity's
 * expanded2 flag rather than by what the views show. With the flag false, a click shows the detail
 * layout, sets the up arrow and hides the collapsed view; with it true, the click undoes each of
 * these. Because the state sits on the activity, rebuilding this listener keeps the section's open
 * or closed state.
 */
package io.s21camera.galaxyx;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class PermissionSection2Toggle implements View.OnClickListener {
   final MainActivity activity;
   final LinearLayout detailLayout;
   final ImageView arrow;
   final View collapsedView;

   PermissionSection2Toggle(MainActivity activity, LinearLayout detailLayout, ImageView arrow, View collapsedView) {
      this.activity = activity;
      this.detailLayout = detailLayout;
      this.arrow = arrow;
      this.collapsedView = collapsedView;
   }

   @Override
   public final void onClick(View view) {
      // Same toggle as the first section, tracked by expanded2. The list, arrow and collapsed view
      // always change together.
      if(!this.activity.expanded2) {
         this.detailLayout.setVisibility(View.VISIBLE);
         this.arrow.setImageResource(R.drawable.ic_permission_up);
         this.collapsedView.setVisibility(View.GONE);
         // expanded2 lives on the activity, so the state outlasts this listener.
         this.activity.expanded2 = true;
      } else {
         this.detailLayout.setVisibility(View.GONE);
         this.arrow.setImageResource(R.drawable.ic_permission_down);
         this.collapsedView.setVisibility(View.VISIBLE);
         this.activity.expanded2 = false;
      }

   }
}
