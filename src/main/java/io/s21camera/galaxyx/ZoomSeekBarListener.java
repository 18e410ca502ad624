/*
 * Drives the preview zoom from a seek bar. Each progress change, whether from the user or from
 * code, sets the level on levelPreview, stamps lastLevelChange and rewrites the bar's title with
 * the resulting zoom factor. zoomSeek must be a MySeekBar, since the title is set through a cast.
 */
package io.s21camera.galaxyx;

import android.widget.SeekBar;

import io.s21camera.galaxyx.UI.MySeekBar;

final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final MainActivity activity;
   final SeekBar zoomSeek;

   ZoomSeekBarListener(MainActivity activity, SeekBar zoomSeek) {
      this.activity = activity;
      this.zoomSeek = zoomSeek;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Seek progress is used as the zoom level as is, and the time of the change is recorded.
      this.activity.levelPreview.setLevel(progress);
      // The title shows the zoom factor to one decimal, e.g. 2.5 as "x 2.5". The default locale
      // picks the separator.
      this.activity.levelPreview.lastLevelChange = System.currentTimeMillis();
      ((MySeekBar)this.zoomSeek).setTitleText("x " + String.format("%.1f", new Object[]{Float.valueOf(this.activity.levelPreview.getZoomFactor())}));
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
