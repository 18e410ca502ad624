package io.s21camera.galaxyx;

final class MainActivity$10 implements Runnable {
   final MainActivity activity;

   MainActivity$10(MainActivity activity) {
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
