package io.s21camera.galaxyx;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class MainActivity$52 implements View.OnClickListener {
   final MainActivity activity;
   final LinearLayout val$linearLayout;
   final ImageView val$arrow;
   final View val$collapsedView;

   MainActivity$52(MainActivity activity, LinearLayout linearLayout, ImageView arrow, View collapsedView) {
      this.activity = activity;
      this.val$linearLayout = linearLayout;
      this.val$arrow = arrow;
      this.val$collapsedView = collapsedView;
   }

   @Override
   public final void onClick(View view) {
      // Toggles the section. Expanding shows the list with an up arrow and hides the collapsed
      // view, and collapsing reverses all three.
      if(!this.activity.expanded1) {
         this.val$linearLayout.setVisibility(View.VISIBLE);
         this.val$arrow.setImageResource(R.drawable.ic_permission_up);
         this.val$collapsedView.setVisibility(View.GONE);
         // expanded1 lives on the activity, so the state outlasts this listener.
         this.activity.expanded1 = true;
      } else {
         this.val$linearLayout.setVisibility(View.GONE);
         this.val$arrow.setImageResource(R.drawable.ic_permission_down);
         this.val$collapsedView.setVisibility(View.VISIBLE);
         this.activity.expanded1 = false;
      }

   }
}
