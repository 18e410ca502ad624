package io.s21camera.galaxyx;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class MainActivity$55 implements View.OnClickListener {
   final MainActivity activity;
   final LinearLayout val$linearLayout;
   final ImageView val$arrow;
   final View val$collapsedView;

   MainActivity$55(MainActivity activity, LinearLayout linearLayout, ImageView arrow, View collapsedView) {
      this.activity = activity;
      this.val$linearLayout = linearLayout;
      this.val$arrow = arrow;
      this.val$collapsedView = collapsedView;
   }

   @Override
   public final void onClick(View view) {
      // Same toggle again, tracked by expanded3. The list, arrow and collapsed view always change
      // together.
      if(!this.activity.expanded3) {
         this.val$linearLayout.setVisibility(View.VISIBLE);
         this.val$arrow.setImageResource(R.drawable.ic_permission_up);
         this.val$collapsedView.setVisibility(View.GONE);
         // expanded3 lives on the activity, so the state outlasts this listener.
         this.activity.expanded3 = true;
      } else {
         this.val$linearLayout.setVisibility(View.GONE);
         this.val$arrow.setImageResource(R.drawable.ic_permission_down);
         this.val$collapsedView.setVisibility(View.VISIBLE);
         this.activity.expanded3 = false;
      }

   }
}
