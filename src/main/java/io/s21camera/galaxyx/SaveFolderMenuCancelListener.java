/*
 * Cancel handler for the save-folder dialog. Dismissing without a pick still runs closeMenu and
 * then updatePanels(true), the same ending every path of SaveFolderMenuListener reaches.
 */
package io.s21camera.galaxyx;

import android.content.DialogInterface;

final class SaveFolderMenuCancelListener implements DialogInterface.OnCancelListener {
   final MainActivity activity;

   SaveFolderMenuCancelListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Cancelling closes the menu and refreshes the panels, as a pick does.
    */
   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.closeMenu();
      this.activity.updatePanels(true);
   }
}
