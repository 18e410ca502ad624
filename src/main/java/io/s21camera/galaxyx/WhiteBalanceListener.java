/*
 * Handles a tap in the white balance list. It turns the position into a value from the list passed
 * in and stores that value in the default preferences. It then has the activity reload settings,
 * redraw the lists that show the value, log the choice and show its label as overlay text. It
 * reaches into MainActivity's mainPage and modeStates directly, so both must exist before the
 * first tap.
 */
package io.s21camera.galaxyx;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.s21camera.galaxyx.UI.MainPageController;
import io.s21camera.galaxyx.UI.adapter.WhiteBalanceAdapter.OnWhiteBalanceSelectedListener;

import java.util.List;

/**
 * Applies a white balance picked from the list. It saves it under both keys, refreshes settings
 * and lists, and marks slot 8 of modeStates.
 */
public final class WhiteBalanceListener implements OnWhiteBalanceSelectedListener {
   final MainActivity activity;
   /**
    * Raw list read by position and cast to String, so its order must match the list the taps come
    * from.
    */
   final List whiteBalances;

   public WhiteBalanceListener(MainActivity activity, List whiteBalances) {
      this.activity = activity;
      this.whiteBalances = whiteBalances;
   }

   @Override
   public final void onWhiteBalanceSelected(int position) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
      // position must be a valid index into whiteBalances.
      String whiteBalance = (String)this.whiteBalances.get(position);
      editor.putString("preference_white_balance", whiteBalance);
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         editor.putString("preference_camera2_white_balance_record_value", whiteBalance);
      }

      // apply() updates the in-memory preferences at once, so refreshSettings below already reads
      // the new value.
      editor.apply();
      this.activity.refreshSettings();
      this.activity.mainPage.refreshWhiteBalanceList();
      // "auto" leaves slot 8 in its plain state. Any other value marks it selected.
      if(whiteBalance.equals("auto")) {
         this.activity.modeStates.set(8, "white_balance");
      } else {
         this.activity.modeStates.set(8, "white_balance_selected");
      }

      if(!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         MainPageController mainPage = this.activity.mainPage;
      }

      // The chosen raw value is logged as the event's parameter.
      EventLogger.logEvent(this.activity, "wb_select_para", whiteBalance);
      // The overlay shows the value's label, not the raw key.
      this.activity.showOverlayText(ParamLabels.label(whiteBalance), 16);
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         this.activity.mainPage.refreshProModeList();
         this.activity.refreshView(R.id.rv_white_balance);
      }

   }
}
