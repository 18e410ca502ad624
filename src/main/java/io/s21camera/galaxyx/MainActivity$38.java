package io.s21camera.galaxyx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Handles a pick in the save-folder menu. val$clear_option and val$folder_picker are item indexes;
 * other valid indexes pick a history entry.
 */
final class MainActivity$38 implements DialogInterface.OnClickListener {
   final MainActivity activity;
   final int val$clear_option;
   final int val$folder_picker;
   final FolderHistory val$folder_history;

   MainActivity$38(MainActivity activity, int clearOption, int folderPicker, FolderHistory folderHistory) {
      this.activity = activity;
      this.val$clear_option = clearOption;
      this.val$folder_picker = folderPicker;
      this.val$folder_history = folderHistory;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // This branch asks for confirmation first. Every outcome of that dialog closes the menu and
      // refreshes the panels itself, hence the early return.
      if(which == this.val$clear_option) {
         (new AlertDialog.Builder(this.activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.clear_folder_history).setMessage(R.string.clear_folder_history_question).setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               // On yes, the SAF or file history, by storage mode, is cleared down to the current
               // location (FolderHistory.add with one argument starts it afresh).
               if(MainActivity$38.this.activity.storage.saf.isSafMode()) {
                  MainActivity$38.this.activity.safHistory.add(MainActivity$38.this.activity.storage.saf.getSafUri());
               } else {
                  MainActivity$38.this.activity.fileHistory.add(MainActivity$38.this.activity.storage.saf.getFileUri());
               }

               MainActivity$38.this.activity.closeMenu();
               MainActivity$38.this.activity.updatePanels(true);
            }
         }).setNegativeButton(R.string.answer_no, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               MainActivity$38.this.activity.closeMenu();
               MainActivity$38.this.activity.updatePanels(true);
            }
         }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
               MainActivity$38.this.activity.closeMenu();
               MainActivity$38.this.activity.updatePanels(true);
            }
         }).show();
         return;
      } else if(which == this.val$folder_picker) {
         // SAF mode asks the system for tree access; otherwise the app's own chooser opens. The
         // menu is not closed here.
         if(this.activity.storage.saf.isSafMode()) {
            this.activity.requestTreeAccess(false);
         } else {
            this.activity.openFolderChooser();
         }
         return;
      } else if(which >= 0 && which < this.val$folder_history.entries.size()) {
         // the list is shown newest first
         String location = this.val$folder_history.get(this.val$folder_history.entries.size() - 1 - which);
         if(this.activity.storage.saf.isSafMode()) {
            File file = this.activity.storage.saf.toFile(Uri.parse(location), true);
            if(file != null) {
               file.getAbsolutePath();
            }
         }

         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
         // The chosen location is stored under the key for the current storage mode.
         if(this.activity.storage.saf.isSafMode()) {
            editor.putString("preference_save_location_saf", location);
         } else {
            editor.putString("preference_save_location", location);
         }

         editor.apply();
         this.val$folder_history.add(location, true);
      }

      // Indexes matching no branch reach here and only close the menu.
      this.activity.closeMenu();
      this.activity.updatePanels(true);
   }
}
