/*
 * Drives PIPActivity under Robolectric with a shadowed camera and checks the frame surface, the
 * frame picker, camera switching, the shutter, the storage permission flow, pause and resume, and
 * closing. setUp registers two cameras with 8x6 previews and starts the activity. Each test then
 * pushes NV21 frames it builds itself through sendFrame. sendFrame can only work once some camera
 * has started its preview, because it feeds the camera held in PreviewCamera.previewing.
 * holeCentre reads back the pixel in the middle of a frame hole, so the same check works on both
 * the drawn surface and the saved picture.
 */
package com.tordetix.opencvglestest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.ShareActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The picture-in-picture camera on Robolectric's camera: a back camera (id 0) and a front one
 * (id 1), each giving 8x6 preview frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PIPActivityTest.PreviewCamera.class)
public class PIPActivityTest {

    /** Robolectric's camera, remembering the one whose preview runs. */
    @Implements(Camera.class)
    public static class PreviewCamera extends ShadowCamera {
        /**
         * Static, so every shadow instance writes the same slot: the last camera to call
         * startPreview is the one frames go to. setUp clears it so one test's camera cannot leak
         * into the next.
         */
        static Camera previewing;
        /**
         * Robolectric injects the Camera instance this shadow is attached to, so startPreview can
         * record which camera is previewing.
         */
        @RealObject
        Camera camera;

        @Implementation
        @Override
        protected void startPreview() {
            // Keeps Robolectric's own preview bookkeeping intact before recording this camera.
            super.startPreview();
            previewing = camera;
        }
    }

    private Application app;
    private ActivityController<PIPActivity> controller;
    private PIPActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Written before the activity is built so that creation already sees it; apply is enough
        // because the same in-memory preferences are read back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_prime_month", true).apply();
        // Granted up front so the activity can open a camera during setup without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Ids 0 and 1 double as the facing values, so camera 0 is CAMERA_FACING_BACK and camera 1
        // is CAMERA_FACING_FRONT; the back one is turned 90 degrees and the front one 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera is opened here only to set an 8x6 preview size, then released so the
            // activity can open it later.
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(8, 6);
            camera.setParameters(parameters);
            camera.release();
        }
        PreviewCamera.previewing = null;
        // Runs AsyncTask work inline on the calling thread, so frame processing has finished by
        // the time sendFrame returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(PIPActivity.class).setup();
        activity = controller.get();
        // Advances the main clock 100 ms so that work posted or delayed during startup runs before
        // a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** One preview frame: luma topLuma in the top half, bottomLuma below, no colour. */
    private void sendFrame(int topLuma, int bottomLuma) {
        // NV21 for 8x6 is 48 luma bytes followed by 24 interleaved chroma bytes: 8*6*3/2 = 72.
        byte[] nv21 = new byte[8 * 6 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Bytes 0-23 are the first three rows (top half) and 24-47 the last three; everything
            // from 48 on is chroma, set to 128 for no colour. For example, i=30 gets bottomLuma
            // and i=60 gets 128.
            nv21[i] = (byte) (i >= 48 ? 128 : i < 24 ? topLuma : bottomLuma);
        }
        ((ShadowCamera) Shadow.extract(PreviewCamera.previewing)).invokePreviewCallback(nv21);
        // The callback's results reach the views through the main looper, so it is idled before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre of frame i's hole on the frame surface. */
    private int holeCentre(Bitmap drawn, int i) {
        // Uses hole[1] and hole[2] as the hole's left and top, and hole[3] and hole[4] as its
        // width and height, all as fractions of the bitmap; the centre x is (hole[1] + hole[3]/2)
        // * width.
        float[] hole = CameraFrameSurfaceView.HOLES[i];
        return drawn.getPixel((int) ((hole[1] + hole[3] / 2) * drawn.getWidth()), (int) ((hole[2] + hole[4] / 2) * drawn.getHeight()));
    }

    @Test
    public void previewFramesReachTheFrameSurface() {
        View mask = activity.findViewById(R.id.view);
        // The mask covers the screen and the surface has nothing drawn until the first frame
        // arrives.
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertNull(activity.cameraFrameView.getDrawBitmap());

        sendFrame(255, 255);

        assertEquals(View.GONE, mask.getVisibility());
        // The back-facing 8x6 frame is turned 90 degrees, so the bitmap comes out 6 wide and 8
        // high.
        assertEquals(6, activity.cameraBitmap.getWidth());
        assertEquals(8, activity.cameraBitmap.getHeight());
        Bitmap drawn = activity.cameraFrameView.getDrawBitmap();
        assertEquals(activity.cameraFrameView.getWidth(), drawn.getWidth());
        // With an all-white frame, the middle of hole 0 shows the camera image, not the artwork.
        assertEquals(Color.WHITE, holeCentre(drawn, 0));
    }

    @Test
    public void aPickedFrameIsHighlightedAndDrawn() {
        sendFrame(255, 255);
        android.support.v7.widget.RecyclerView list = activity.frameList;
        // Adapter position 4 is the fifth frame, which is why the asserts below expect the
        // pip_camera_frame_5 artwork and the frame5 sizes.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.frame_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.pip_frame_bg, shadowOf(list.findViewHolderForAdapterPosition(4).itemView.getBackground()).getCreatedFromResId());
        // Only the picked row gets the highlight background; the other rows have none.
        assertNull(list.findViewHolderForAdapterPosition(0).itemView.getBackground());
        assertEquals(R.drawable.pip_camera_frame_5, shadowOf(activity.frameBackground.getDrawable()).getCreatedFromResId());
        CameraFrameSurfaceView surface = activity.cameraFrameView;
        assertEquals(4, surface.framePosition);
        assertEquals(new Rect(0, 0, surface.frame5Width, surface.frame5Height), surface.dstRect);
        // The source height is 8, the camera bitmap's height after rotation.
        assertEquals(new Rect(0, 0, surface.frame5SrcWidth, 8), surface.srcRect);
    }

    @Test
    public void switchingAlternatesTheCamerasAndMirrorsOnlyTheFront() {
        // The screen starts on camera 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        View switchCamera = activity.findViewById(R.id.switch_camera);
        switchCamera.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The back camera is turned 90 degrees: the top half comes out on the right, unmirrored.
        sendFrame(255, 16);
        // Luma 16 comes out black and 255 white, so column 0 holds the bottom half of the frame
        // and column 5 the top half.
        assertEquals(Color.BLACK, activity.cameraBitmap.getPixel(0, 4));
        assertEquals(Color.WHITE, activity.cameraBitmap.getPixel(5, 4));
        switchCamera.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // The front camera is turned 270 degrees: the frame's top half comes out on the left,
        // and on the right once mirrored.
        sendFrame(255, 16);
        // After the 270-degree turn and the mirror, the front camera lands on the same pixels as
        // the back one.
        assertEquals(Color.BLACK, activity.cameraBitmap.getPixel(0, 4));
        assertEquals(Color.WHITE, activity.cameraBitmap.getPixel(5, 4));
    }

    @Test
    public void theShutterSavesTheFramedPictureAndShowsIt() {
        // With storage already granted, the shutter saves straight away and no rationale is shown.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sendFrame(255, 255);
        activity.findViewById(R.id.take_camera_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("pip", shown.getStringExtra("extra_from"));
        Bitmap saved = BitmapFactory.decodeFile(shown.getStringExtra("extra_output"));
        assertTrue(shown.getStringExtra("extra_output").endsWith(".jpg"));
        // The saved picture takes the size of cameraLayout, not the 6x8 camera bitmap.
        assertEquals(activity.cameraLayout.getWidth(), saved.getWidth());
        assertEquals(activity.cameraLayout.getHeight(), saved.getHeight());
        int inHole = holeCentre(saved, 0);
        // Inside hole 0 the white camera image shows through.
        assertTrue(Color.red(inHole) > 240 && Color.blue(inHole) > 240);
        // A point on the vertical centre line, near the top of the picture, lies on the frame
        // artwork, which is strongly red there.
        int onFrame = saved.getPixel(saved.getWidth() / 2, (int) (0.078f * saved.getHeight()));
        assertTrue(Color.red(onFrame) > 200 && Color.green(onFrame) < 100);
    }

    @Test
    public void withoutStorageTheRationaleAsksFirst() {
        // Storage is not granted, and the rationale flag makes the shutter show the explanation
        // dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        sendFrame(255, 255);
        activity.findViewById(R.id.take_camera_picture).performClick();

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rationale);
        // Nothing is requested while the rationale is showing; the request is made only after the
        // dialog is dismissed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 4 is the one the activity later accepts in onRequestPermissionsResult.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, so the pending save goes on and
        // opens the share screen.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void framesStopWhilePausedAndComeBackOnResume() {
        // Frames sent while stopped are dropped: the mask stays up and no camera bitmap is made.
        controller.pause().stop();
        sendFrame(255, 255);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view).getVisibility());
        assertNull(activity.cameraBitmap);

        controller.restart().start().resume();
        // Resume reopens the camera after a delay, so the clock is advanced before a frame is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sendFrame(255, 255);
        assertEquals(View.GONE, activity.findViewById(R.id.view).getVisibility());
    }

    @Test
    public void theShutterBeforeAnyFrameReportsAnError() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.take_camera_picture).performClick();
        // With no frame yet there is nothing to save, so the shutter only shows this toast and
        // starts nothing.
        assertEquals("Save error!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAndTheFinishBroadcastCloseTheScreen() {
        activity.findViewById(R.id.back_up).performClick();
        assertTrue(activity.isFinishing());

        // A second instance checks that the local "receiver_finish" broadcast finishes a screen on
        // its own, without any tap.
        PIPActivity other = Robolectric.buildActivity(PIPActivity.class).setup().get();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("receiver_finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
