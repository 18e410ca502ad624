/*
 * Handles a tap in the save-folder dialog according to the item index. One index clears the
 * history after a yes/no confirmation. One opens a folder chooser. Indexes inside the history size
 * pick a past location. Storage mode, read from activity.storage.saf.isSafMode() at each step,
 * decides which history and which preference key apply. Picking a past location writes the
 * preference, passes the location to folderHistory.add(location, true), and ends with closeMenu
 * and updatePanels(true).
 */
package io.s21camera.galaxyx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Handles a pick in the save-folder menu. clearOption and folderPicker are item indexes;
 * other valid indexes pick a history entry.
 */
final class SaveFolderMenuListener implements DialogInterface.OnClickListener {
   final MainActivity activity;
   /**
    * clearOption and folderPicker are tested before the history range. If either one falls inside
    * 0 to size-1, the history entry at that index can never be picked.
    */
   final int clearOption;
   final int folderPicker;
   /**
    * The size of its entries list is the bound for history indexes, and get maps a menu index to a
    * stored location.
    */
   final FolderHistory folderHistory;

   SaveFolderMenuListener(MainActivity activity, int clearOption, int folderPicker, FolderHistory folderHistory) {
      this.activity = activity;
      this.clearOption = clearOption;
      this.folderPicker = folderPicker;
      this.folderHistory = folderHistory;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // This branch asks for confirmation first. Every outcome of that dialog closes the menu and
      // refreshes the panels itself, hence the early return.
      if(which == this.clearOption) {
         (new AlertDialog.Builder(this.activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.clear_folder_history).setMessage(R.string.clear_folder_history_question).setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               // On yes, the SAF or file history, by storage mode, is cleared down to the current
               // location (FolderHistory.add with one argument starts it afresh).
               if(activity.storage.saf.isSafMode()) {
                  // Each mode passes its own current location from storage.saf to its own history:
                  // getSafUri in SAF mode, getFileUri otherwise.
                  activity.safHistory.add(activity.storage.saf.getSafUri());
               } else {
                  activity.fileHistory.add(activity.storage.saf.getFileUri());
               }

               // The history is reset before the panels refresh, so updatePanels(true) runs on the
               // cleared list.
               activity.closeMenu();
               activity.updatePanels(true);
            }
         }).setNegativeButton(R.string.answer_no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               activity.closeMenu();
               activity.updatePanels(true);
            }
         }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
               activity.closeMenu();
               activity.updatePanels(true);
            }
         }).show();
         return;
      } else if(which == this.folderPicker) {
         // SAF mode asks the system for tree access; otherwise the app's own chooser opens. The
         // menu is not closed here.
         if(this.activity.storage.saf.isSafMode()) {
            // The false argument is handed to requestTreeAccess as is. What follows the request or
            // the chooser happens outside this listener.
            this.activity.requestTreeAccess(false);
         } else {
            this.activity.openFolderChooser();
         }
         return;
      } else if(which >= 0 && which < this.folderHistory.entries.size()) {
         // the list is shown newest first
         String location = this.folderHistory.get(this.folderHistory.entries.size() - 1 - which);
         if(this.activity.storage.saf.isSafMode()) {
            File file = this.activity.storage.saf.toFile(Uri.parse(location), true);
            if(file != null) {
               file.getAbsolutePath();
            }
         }

         // apply updates the in-memory preferences at once and writes to disk later, so the
         // history update and the refreshes below already see the new location.
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
         // The chosen location is stored under the key for the current storage mode.
         if(this.activity.storage.saf.isSafMode()) {
            editor.putString("preference_save_location_saf", location);
         } else {
            editor.putString("preference_save_location", location);
         }

         editor.apply();
         // The location is recorded only after the preference write, on this same history that the
         // index was read from.
         this.folderHistory.add(location, true);
      }

      // Indexes matching no branch reach here and only close the menu.
      this.activity.closeMenu();
      // Every exit of this listener, the confirmation dialog and SaveFolderMenuCancelListener
      // passes true to updatePanels.
      this.activity.updatePanels(true);
   }
}
