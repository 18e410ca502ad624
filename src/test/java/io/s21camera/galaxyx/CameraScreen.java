/*
 * Base for the camera-screen tests. Before each test, setUpCamera grants every permission, clears
 * the static TempFileList state, registers a back and a front camera, and gives the back camera
 * zoom, exposure, white balance, scene, ISO and flash values. JpegCamera replaces picture taking
 * so the shutter gets a real JPEG. launch builds MainActivity and hands it a surface texture,
 * because Robolectric never makes one. idle, pref and tapRow are the steps subclasses use to drive
 * the screen and read back what it saved.
 */
package io.s21camera.galaxyx;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.s21camera.galaxyx.state.TempFileList;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera screen on Robolectric's camera: a back camera (zoom, exposure, white balance, scene,
 * ISO, flash) and a front one; every permission granted unless a test takes them back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreen.JpegCamera.class)
public abstract class CameraScreen {

    /** Robolectric's camera, handing the JPEG callback a real JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A blank 40x30 bitmap compressed to JPEG gives the save path bytes that decode as an
            // image.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The shutter callback runs before the JPEG one and must be non-null; the raw callback
            // is never called.
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    protected Application app;

    @Before
    public void setUpCamera() {
        app = RuntimeEnvironment.getApplication();
        // the home page's banner animates without end: frames wait for idle() to move the clock
        ShadowChoreographer.setPaused(true);
        // All three permissions are granted here; a test that needs a denial takes one back before
        // launching.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // TempFileList is static, so paths from a previous test are cleared before each test.
        TempFileList.setPaths(new ArrayList<String>());
        TempFileList.tempFilePath = null;
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Only the back camera gets these parameters; the front camera keeps Robolectric's
        // defaults.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        // A max-zoom of 3 indexes the four ratios 0 to 3; zoom 2 picks ratio 200, shown as "x
        // 2.0".
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,400");
        // -4 to 4 in steps of 0.5 gives 9 positions, so the exposure bar's max is 8; progress 6 is
        // compensation 2, which is +1.0 EV.
        parameters.set("min-exposure-compensation", "-4");
        parameters.set("max-exposure-compensation", "4");
        parameters.set("exposure-compensation-step", "0.5");
        parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight");
        parameters.set("scene-mode-values", "auto,night,hdr");
        parameters.set("iso-values", "auto,ISO100,ISO400");
        parameters.set("flash-mode-values", "off,auto,on,torch");
        camera.setParameters(parameters);
        camera.release();
    }

    /** Runs what is due, screen frames included. */
    protected static void idle() {
        // Moves the main clock 20 ms and runs whatever is due, including the paused
        // choreographer's frames.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    protected void pref(String key, Object value) {
        // Only Boolean and String values are handled; any other type fails the String cast.
        if (value instanceof Boolean) {
            // commit writes synchronously, so the activity sees the value right away.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    protected String pref(String key) {
        // Reads any type through String.valueOf, so a missing key comes back as "null" and a
        // boolean as "true" or "false".
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key));
    }

    /** The camera screen as started (with that intent), its preview running. */
    protected MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric creates no surface, so the test calls the listener itself with a texture
        // sized 640x480 to start the preview.
        activity.preview.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        idle();
        return activity;
    }

    protected MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    /** Taps the row at that position of a list on the screen. */
    protected static void tapRow(MainActivity activity, int listId, int position) {
        tapRow((RecyclerView) activity.findViewById(listId), position);
    }

    protected static void tapRow(RecyclerView list, int position) {
        // Two passes are made: the first layout and scroll may not bind the wanted row, and the
        // second lays out after the scroll so its view holder exists.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            list.scrollToPosition(position);
        }
        // The row is found by adapter position and clicked, then idled so its effects settle.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
