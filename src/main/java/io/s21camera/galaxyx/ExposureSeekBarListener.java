/*
 * Connects the exposure seek bar to the preview. Each progress change is offset by minExposure to
 * an exposure value, applied to levelPreview, shown as the bar title and, while pro mode is
 * enabled, put into the pro mode list. Dragging tints the title and sets the lock icon; releasing
 * resets both and saves the raw progress. The value setter and the formatted text both use the
 * same offset number, so the preview and the labels always agree.
 */
package io.s21camera.galaxyx;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.SeekBar;

import io.s21camera.galaxyx.UI.MainPageController;
import io.s21camera.galaxyx.UI.MySeekBar;

final class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final MainActivity activity;
   /**
    * The lowest exposure value; progress 0 maps exactly onto it.
    */
   final int minExposure;
   /**
    * It is cast to MySeekBar to set its title, so it must be one or the cast throws.
    */
   final SeekBar exposureSeek;

   ExposureSeekBarListener(MainActivity activity, int minExposure, SeekBar exposureSeek) {
      this.activity = activity;
      this.minExposure = minExposure;
      this.exposureSeek = exposureSeek;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // The bar starts at zero, so adding minExposure maps it onto the exposure range. For
      // example, min -12 with progress 12 gives 0.
      this.activity.levelPreview.setExposureValue(this.minExposure + progress);
      // When exposure is locked, the change is pushed through refreshExposure. Otherwise only the
      // change time is recorded.
      if(this.activity.exposureLocked) {
         MainActivity.refreshExposure(this.activity);
      } else {
         this.activity.levelPreview.lastExposureChange = System.currentTimeMillis();
      }

      ((MySeekBar)this.exposureSeek).setTitleText(this.activity.levelPreview.formatExposure(this.minExposure + progress));
      // The pro mode entry and list update only while that preference is on.
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx") && PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("preference_show_camera2_pro_mode", false)) {
         MainPageController mainPage = this.activity.mainPage;
         // Formatted from the same offset value as the bar title, so the pro mode entry shows the
         // same text.
         String exposureText = this.activity.levelPreview.formatExposure(this.minExposure + progress);
         // show the new value on the pro mode exposure entry
         if(mainPage.proModeAdapter != null) {
            mainPage.proModeAdapter.exposureValue = exposureText;
         }
         this.activity.mainPage.refreshProModeList();
         // Runs after the pro mode list is refreshed, so the exposure bar view is redrawn last.
         this.activity.refreshView(R.id.exposure_seekbar);
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
      // The title is tinted while dragging and reset to white on release. The lock icon follows
      // the drag.
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         ((MySeekBar)seekBar).setTitleTextColor(-9984);
         this.activity.mainPage.setExpLockIcon(true);
      }

   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         ((MySeekBar)seekBar).setTitleTextColor(Color.WHITE);
         this.activity.mainPage.setExpLockIcon(false);
      }

      // Raw progress, not the offset exposure, is saved, and only when the drag ends.
      int progress = seekBar.getProgress();
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putInt("exposure_value", progress).apply();
   }
}
