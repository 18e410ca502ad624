/*
 * Runnable that reloads the activity's settings and then re-runs mainPage.onInit, skipping the
 * second step while mainPage is null.
 */
package io.s21camera.galaxyx;

final class SettingsRefresher implements Runnable {
   final MainActivity activity;

   SettingsRefresher(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.refreshSettings();
      if(this.activity.mainPage != null) {
         this.activity.mainPage.onInit();
      }

   }
}
