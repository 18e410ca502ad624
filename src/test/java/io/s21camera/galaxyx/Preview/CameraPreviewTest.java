/*
 * Drives CameraPreview the way the camera screen would, on Robolectric's shadow camera, and checks
 * what reaches the camera parameters and the files on disk. setUp registers both cameras and
 * writes the supported-value lists into camera 0's parameters, so every CameraPreview built later
 * reads its zoom, ISO, white balance, scene and flash choices from there. TempFileList is static
 * state shared by the engine and the tests: it holds each saved path and the last one. Each test
 * opens the camera, acts on the preview, and then reads the result from TempFileList, the save
 * folder or the controller's live parameters.
 */
package io.s21camera.galaxyx.Preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;

import io.s21camera.galaxyx.CameraScreen;
import io.s21camera.galaxyx.MyApplicationInterface;
import io.s21camera.galaxyx.state.TempFileList;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera engine driven as the camera screen drives it, on Robolectric's camera: a back camera
 * (id 0, with zoom, ISO, white balance, scene and torch) and a front camera (id 1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreen.JpegCamera.class)
public class CameraPreviewTest {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Every photo and video is expected in this folder under the public DCIM directory, named
     * exactly as written, trailing space included.
     */
    private File appFolder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera S21 ");
        // TempFileList is static, so its list and its last path are cleared before each test;
        // otherwise paths from an earlier test would throw off the counts and indexes asserted
        // below.
        TempFileList.setPaths(new ArrayList<String>());
        TempFileList.tempFilePath = null;
        // Robolectric has no cameras until ids are registered: id 0 faces back with orientation 90
        // and id 1 faces front with 270.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // The supported lists are set as raw parameter strings and stored with setParameters
        // before release, so the engine's own open of camera 0 reads them back; only camera 0 gets
        // them.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        // max-zoom 3 gives zoom indexes 0 to 3, one per entry in zoom-ratios, which are
        // percentages: index 2 is 200, a factor of 2.0.
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,400");
        parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight");
        parameters.set("scene-mode-values", "auto,night,hdr");
        parameters.set("iso-values", "auto,ISO100,ISO400");
        parameters.set("flash-mode-values", "off,auto,on,torch");
        camera.setParameters(parameters);
        camera.release();
    }

    /**
     * Registers a camera with the shadow under the given id, so that the engine can open it and
     * read its facing and orientation.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The camera page shown: the camera opens and its preview starts once the texture is there. */
    private CameraPreview openCamera() {
        CameraPreview preview = new CameraPreview(new MyApplicationInterface(context, null), null);
        preview.resumeCamera();
        // No window lays out the TextureView here, so the listener is called by hand with a
        // 640x480 texture.
        preview.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        return preview;
    }

    /**
     * Reads the parameters from the engine's own controller, so asserts check what was actually
     * set on the camera and not just the stored preferences.
     */
    private Camera.Parameters parameters(CameraPreview preview) {
        return preview.cameraController.getParameters();
    }

    @Test
    public void takesPhotosWithTheBackAndTheFrontCamera() throws Exception {
        CameraPreview preview = openCamera();
        preview.takePicturePressed();
        // No looper idling is needed: with no timer set, the shot is saved before
        // takePicturePressed returns, and tempFilePath then holds its path.
        String back = TempFileList.tempFilePath;
        preview.switchCamera();
        assertTrue(preview.cameraControllerManager.isFrontFacing(preview.getCameraId()));
        preview.takePicturePressed();
        String front = TempFileList.tempFilePath;

        // Two shots in the same second would get the same timestamped name; the optional _1 in the
        // pattern allows the second one to be renamed, and this assert checks that the two paths
        // differ.
        assertFalse(back.equals(front));
        assertEquals(Arrays.asList(back, front), TempFileList.getPaths());
        for (String path : new String[]{back, front}) {
            File file = new File(path);
            assertEquals(appFolder, file.getParentFile());
            // The name is IMG_, an eight-digit part, an underscore, a six-digit part, then .jpg.
            assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}(_1)?\\.jpg"));
            byte[] head = new byte[2];
            try (FileInputStream in = new FileInputStream(file)) {
                in.read(head);
            }
            // The first two bytes must be the JPEG start-of-image marker FF D8, which shows that
            // real JPEG data was written and not an empty file.
            assertEquals(0xff, head[0] & 0xff);
            assertEquals(0xd8, head[1] & 0xff);
        }
        assertFalse(preview.isTakingPhoto());
    }

    @Test
    public void takesABurstAfterTheSelfTimer() {
        // Both values are stored as strings, the form in which the preferences are read. The timer
        // is in seconds.
        prefs.edit().putString("preference_timer", "3").putString("preference_burst_mode", "3").commit();
        CameraPreview preview = openCamera();
        preview.takePicturePressed();
        assertTrue(preview.isCountingDown());
        // At 2900 ms nothing has been saved. The next 100 ms reach the 3000 ms mark, and all three
        // burst shots are saved within that step.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(0, TempFileList.getPaths().size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(3, TempFileList.getPaths().size());
        // Counting files on disk also checks that the three burst shots got distinct names.
        assertEquals(3, appFolder.list().length);
        assertFalse(preview.isTakingPhoto());
    }

    @Test
    public void theSquareRatioSavesSquarePhotos() throws Exception {
        prefs.edit().putString("preference_ratio", "preference_ratio_1x1").commit();
        openCamera().takePicturePressed();
        byte[] jpeg = Files.readAllBytes(new File(TempFileList.tempFilePath).toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(30, photo.getWidth());
        // With the 1:1 ratio, the decoded JPEG has equal sides.
        assertEquals(30, photo.getHeight());
    }

    @Test
    public void recordsAVideo() {
        CameraPreview preview = openCamera();
        // In video mode the shutter toggles: the first press starts recording, and the second
        // stops it and saves the file. The path is listed only after the second press.
        preview.switchVideo();
        preview.takePicturePressed();
        assertTrue(preview.isVideoRecording());
        preview.takePicturePressed();

        assertFalse(preview.isVideoRecording());
        File video = new File(TempFileList.getPaths().get(0));
        assertTrue(video.exists());
        assertEquals(appFolder, video.getParentFile());
        assertTrue(video.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void zoomsToALevel() {
        CameraPreview preview = openCamera();
        // Level 2 selects zoom index 2, ratio 200, factor 2.0. Level 9 is beyond max-zoom 3, so
        // the factor stops at the last ratio, 400, which is 4.0.
        preview.setLevel(2);
        assertEquals(2.0f, preview.getZoomFactor(), 0.001f);
        assertEquals(2, preview.cameraController.getZoom());
        preview.setLevel(9);
        assertEquals(4.0f, preview.getZoomFactor(), 0.001f);
    }

    @Test
    public void setsTheExposureAndNamesIt() {
        CameraPreview preview = openCamera();
        // Exposure is set as an offset from the minimum: the minimum plus 8 gives compensation 2,
        // so the minimum here is -6.
        preview.setExposureValue(preview.getMinimumExposure() + 8);
        assertEquals(2, parameters(preview).getExposureCompensation());
        // Each compensation step is half an EV: 2 gives +1.0, -3 gives -1.5, and zero is printed
        // with no sign.
        assertEquals("+1.0", preview.formatExposure(2));
        assertEquals("-1.5", preview.formatExposure(-3));
        assertEquals("0.0", preview.formatExposure(0));
    }

    @Test
    public void appliesTheChosenIsoWhiteBalanceAndScene() {
        CameraPreview preview = openCamera();
        // The ISO list is shown with the ISO prefix stripped, but the value written to the camera
        // keeps it (ISO400).
        assertEquals(Arrays.asList("auto", "100", "400"), preview.supportedIsos);
        assertEquals(Arrays.asList("auto", "daylight", "cloudy-daylight"), preview.supportedWhiteBalances);
        assertEquals(Arrays.asList("auto", "night", "hdr"), preview.supportedSceneModes);

        prefs.edit().putString("preference_iso", preview.supportedIsos.get(2))
                .putString("preference_white_balance", preview.supportedWhiteBalances.get(2))
                .putString("preference_scene_mode", preview.supportedSceneModes.get(1)).commit();
        // The stored choices reach the camera only when applyPreferences is called.
        preview.applyPreferences();
        assertEquals("ISO400", parameters(preview).get("iso"));
        assertEquals("cloudy-daylight", parameters(preview).getWhiteBalance());
        assertEquals("night", parameters(preview).getSceneMode());

        // HDR photo mode uses the camera's HDR scene
        prefs.edit().putString("preference_photo_mode", "preference_photo_mode_hdr").commit();
        preview.applyPreferences();
        // HDR photo mode overrides the night scene chosen above.
        assertEquals("hdr", parameters(preview).getSceneMode());
    }

    @Test
    public void flashAndTorchReachTheCamera() {
        CameraPreview preview = openCamera();
        assertEquals(0, preview.getFlashMode());
        preview.setFlash("flash_on");
        assertEquals("on", parameters(preview).getFlashMode());
        // The torch is applied over the chosen flash mode. Turning it off restores on, not off.
        preview.setTorch(true);
        assertEquals("torch", parameters(preview).getFlashMode());
        preview.setTorch(false);
        assertEquals("on", parameters(preview).getFlashMode());

        // the flash is kept per camera and comes back when the camera opens again
        preview.pauseCamera();
        preview.resumeCamera();
        assertEquals("on", parameters(preview).getFlashMode());
    }
}
