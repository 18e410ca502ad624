/*
 * A TimerTask that, when its timer fires, passes the stored orientation to the activity's handler
 * as message 1, with the int boxed as an Integer in the message's obj field.
 */
package io.s21camera.galaxyx;

import android.os.Message;

import java.util.TimerTask;

final class OrientationMessageTask extends TimerTask {
   final MainActivity activity;
   final int orientation;

   OrientationMessageTask(MainActivity activity, int orientation) {
      this.activity = activity;
      this.orientation = orientation;
   }

   @Override
   public final void run() {
      // Sends the orientation to the activity's handler as message 1, so it is handled on that
      // handler's thread.
      Message message = Message.obtain();
      message.what = 1;
      message.obj = this.orientation;
      this.activity.handler.sendMessage(message);
   }
}
