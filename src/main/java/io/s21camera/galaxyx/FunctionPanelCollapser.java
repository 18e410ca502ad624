/*
 * Runs once after layout on a first launch and folds the function row away. It hides the conceal
 * view, then shrinks the row's width to zero over 400 ms through a view animation.
 * FunctionPanelCollapseListener receives the row and the conceal circle for the end of that
 * animation.
 */
package io.s21camera.galaxyx;

import android.view.View;

final class FunctionPanelCollapser implements Runnable {
   final MainActivity activity;

   FunctionPanelCollapser(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      View functionView = this.activity.findViewById(R.id.ll_function);
      View concealCircle = this.activity.findViewById(R.id.conceal_circle);
      this.activity.findViewById(R.id.conceal).setVisibility(View.INVISIBLE);
      // The pivot sits at the right edge, so the panel shrinks toward it, not toward its centre.
      functionView.setPivotX(functionView.getWidth());
      // Visibility swaps only after the 400 ms scale ends.
      functionView.animate().setListener(new FunctionPanelCollapseListener(this, functionView, concealCircle)).scaleX(0.0F).setDuration(400L).start();
      // Called right after the animation starts, not from its end, so the activity's firstLaunch
      // flag is already false while the row is still shrinking.
      MainActivity.hideFunctionPanel(this.activity);
   }
}
