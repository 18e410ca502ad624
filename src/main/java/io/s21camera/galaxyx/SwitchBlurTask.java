/*
 * Covers the camera image with a blurred snapshot of itself. It takes the current frame of
 * levelPreview's textureView, blurs it with RenderScript's intrinsic blur, and hands each stage to
 * blurView through Runnables posted with runOnUiThread. The RenderScript objects and the output
 * bitmap are kept in BlurState's static fields, so the last blurred bitmap stays there after the
 * run.
 */
package io.s21camera.galaxyx;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import io.s21camera.galaxyx.Preview.CameraPreview;
import io.s21camera.galaxyx.state.BlurState;

final class SwitchBlurTask implements Runnable {
   final MainActivity activity;

   SwitchBlurTask(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * View changes are posted through runOnUiThread, so the capture and blur can run off the UI
    * thread.
    */
   @Override
   public final void run() {
      // levelPreview must be set when this runs; only its textureView may be missing.
      CameraPreview preview = this.activity.levelPreview;
      Bitmap bitmap;
      // Without a textureView no frame is captured, and the black fallback is used.
      if(preview.textureView != null) {
         bitmap = preview.textureView.getBitmap();
      } else {
         bitmap = null;
      }

      if(bitmap != null) {
         // The unblurred frame goes up first, so a failed blur still leaves an image on screen.
         this.activity.runOnUiThread(new SwitchBlurShowFrame(this, bitmap));

         try {
            // The output bitmap matches the frame's size, since forEach needs both allocations to
            // have the same dimensions.
            BlurState.blurSource = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            BlurState.renderScript = RenderScript.create(this.activity);
            // U8_4, four unsigned bytes per pixel, matches the ARGB_8888 layout of both bitmaps.
            BlurState.blurScript = ScriptIntrinsicBlur.create(BlurState.renderScript, Element.U8_4(BlurState.renderScript));
            BlurState.inputAllocation = Allocation.createFromBitmap(BlurState.renderScript, bitmap);
            BlurState.outputAllocation = Allocation.createFromBitmap(BlurState.renderScript, BlurState.blurSource);
            // Radius 10 lies within the 0 to 25 range ScriptIntrinsicBlur accepts.
            BlurState.blurScript.setRadius(10.0F);
            BlurState.blurScript.setInput(BlurState.inputAllocation);
            BlurState.blurScript.forEach(BlurState.outputAllocation);
            // The copy must happen before destroy, since the allocations belong to this
            // RenderScript context.
            BlurState.outputAllocation.copyTo(BlurState.blurSource);
            BlurState.renderScript.destroy();
            // bitmap now points at the blurred copy, which the posted Runnable carries.
            bitmap = BlurState.blurSource;
            this.activity.runOnUiThread(new SwitchBlurShowBlurred(this, bitmap));
         } catch (Exception e) {
            // the blurred image is optional; keep the unblurred one
         } catch (OutOfMemoryError e) {
            // the blurred image is optional; keep the unblurred one
         }
      } else {
         this.activity.runOnUiThread(new SwitchBlurShowBlack(this));
      }

   }
}
