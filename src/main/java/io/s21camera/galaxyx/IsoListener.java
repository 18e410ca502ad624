/*
 * Reacts to a tap on an ISO list entry. The chosen string goes under both ISO keys, then the
 * camera reapplies the preferences. The lists redraw, the more menu's ISO slot follows the choice,
 * and a centred message shows the value for a moment. The activity's modeStates must already hold
 * at least eight entries, since slot 7 is overwritten; MainActivity builds it with nine.
 */
package io.s21camera.galaxyx;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.s21camera.galaxyx.UI.MainPageController;
import io.s21camera.galaxyx.UI.adapter.IsoAdapter.IsoSelectListener;

import java.util.List;

/**
 * Applies an ISO picked from the list. It saves it, refreshes settings and lists, and marks slot 7
 * of modeStates.
 */
public final class IsoListener implements IsoSelectListener {
   final MainActivity activity;
   /**
    * The ISO strings in the order the list shows them, such as "auto" or a number; a position from
    * the adapter indexes straight into it.
    */
   final List isos;

   public IsoListener(MainActivity activity, List isos) {
      this.activity = activity;
      this.isos = isos;
   }

   @Override
   public final void onIsoSelected(int position) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
      // position must be a valid index into isos.
      String iso = (String)this.isos.get(position);
      editor.putString("preference_iso", String.valueOf(iso));
      // Both arguments are the same literal, so the chosen ISO is always stored as the record
      // value as well.
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         editor.putString("preference_camera2_iso_record_value", iso);
      }

      // apply() updates the in-memory preferences at once, so refreshSettings on the next line
      // already reads the new ISO even before the write reaches disk.
      editor.apply();
      this.activity.refreshSettings();
      // The ISO list is redrawn so its selection marks the value just stored.
      this.activity.mainPage.refreshIsoList();
      // "auto" leaves slot 7 in its plain state. Any other value marks it selected.
      if(iso.equals("auto")) {
         this.activity.modeStates.set(7, "iso");
      } else {
         this.activity.modeStates.set(7, "iso_selected");
      }

      if(!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         MainPageController mainPage = this.activity.mainPage;
      }

      // The chosen value is logged as the parameter of the ISO selection event.
      EventLogger.logEvent(this.activity, "iso_select_para", iso);
      // The overlay prefixes the label with "ISO:".
      this.activity.showOverlayText("ISO:" + ParamLabels.label(iso), 16);
      // Always true for the same reason as above, so the pro list and the ISO RecyclerView are
      // redrawn after every choice.
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         this.activity.mainPage.refreshProModeList();
         this.activity.refreshView(R.id.rv_iso);
      }

   }
}
