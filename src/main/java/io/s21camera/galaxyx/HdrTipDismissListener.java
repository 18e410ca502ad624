/*
 * Handles a button of a dialog tied to the HDR tip key. Whichever button is pressed, the dialog
 * closes and the tip's flag is cleared in the app's default preferences.
 */
package io.s21camera.galaxyx;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class HdrTipDismissListener implements DialogInterface.OnClickListener {
   final MainActivity activity;

   public HdrTipDismissListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Any button dismisses the dialog and stores false for the HDR tip flag. apply() writes it
      // asynchronously.
      dialog.dismiss();
      // The default preferences are the same store MainActivity reads all of its camera settings
      // from.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
      editor.putBoolean("preference_camera2_hdr_tip", false);
      editor.apply();
   }
}
