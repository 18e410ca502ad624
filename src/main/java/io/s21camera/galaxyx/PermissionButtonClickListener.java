/*
 * Handles clicks on the permission dialog's button and ties it to one activity and one dialog. The
 * ready check is static, so it depends on shared state and not on this activity instance.
 */
package io.s21camera.galaxyx;

import android.app.Dialog;
import android.view.View;

final class PermissionButtonClickListener implements View.OnClickListener {
   final MainActivity activity;
   final Dialog dialog;

   PermissionButtonClickListener(MainActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // Setup is finished only when state is not ready yet. The dialog closes either way.
      if(!MainActivity.isStateReady()) {
         this.activity.finishSetup();
      }

      this.dialog.dismiss();
   }
}
