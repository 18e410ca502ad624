package io.s21camera.galaxyx;

import android.app.Dialog;
import android.view.View;

final class MainActivity$50 implements View.OnClickListener {
   final MainActivity activity;
   final Dialog val$dialog;

   MainActivity$50(MainActivity activity, Dialog dialog) {
      this.activity = activity;
      this.val$dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // Setup is finished only when state is not ready yet. The dialog closes either way.
      if(!MainActivity.isStateReady()) {
         this.activity.finishSetup();
      }

      this.val$dialog.dismiss();
   }
}
