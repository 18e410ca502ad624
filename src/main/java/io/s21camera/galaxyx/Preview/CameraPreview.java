/*
 * Drives the single open CameraController from the screen's lifecycle and from the preview
 * surface. Opening needs both resumeCamera and a live SurfaceTexture. openCamera configures the
 * controller, and startPreview runs only when both exist, whichever arrives last. The flags
 * previewStarted, takingPhoto, countingDown and photoPending order the capture path, which
 * restarts the preview after every photo and chains burst shots through the JPEG callback. Video
 * hands the camera to a MediaRecorder through unlock and lock. Every close path stops a running
 * recording first, so the file is finished before the camera is released.
 */
package io.s21camera.galaxyx.Preview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import io.s21camera.galaxyx.MyApplicationInterface;
import io.s21camera.galaxyx.Preview.filter.FilterPreview;
import io.s21camera.galaxyx.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The camera engine: opens and closes the camera, shows its preview in textureView (with the
 * filter view above it), applies the settings (zoom, exposure, white balance, scene, ISO, focus,
 * flash and torch), takes photos and records videos, and reads the device's tilt for the level.
 * The screen knows it as its preview, its camera manager, its camera state and its preview
 * holder. Saving and the settings go through MyApplicationInterface.
 */
public class CameraPreview implements TextureView.SurfaceTextureListener, SensorEventListener {
    public final TextureView textureView;
    public final FilterPreview filterPreview;
    public final CameraControllerManager cameraControllerManager = new CameraControllerManager();
    /** The open camera; null while it is closed. */
    public CameraController cameraController;

    /** Video mode: the shutter starts and stops a recording. */
    public boolean isVideo;
    /** The angle the controls are turned by, opposite to the device's turn. */
    public int uiRotation;
    public boolean torchOn;
    public long lastLevelChange;
    public long lastExposureChange;

    /** The level: ready after the first tilt reading; pitch is the device's tilt in degrees and
     * baseline the level position (a multiple of 90) nearest to it. */
    public boolean ready;
    public double pitch;
    public double baseline;
    /**
     * Degrees added to pitch before the level angle is worked out, read from the settings by
     * reloadCalibration.
     */
    private double calibrationAngle;

    /** What the open camera offers. An ISO range and exposure times need manual controls that
     * this camera API lacks, so they stay off. */
    public boolean supportsExposureTime;
    public boolean supportsIsoRange;
    public int minIso;
    public int maxIso;
    public List<String> supportedWhiteBalances;
    public List<String> supportedSceneModes;
    public List<String> supportedIsos;

    private final Context context;
    private final MyApplicationInterface applicationInterface;
    /**
     * Posts on the main looper. The self-timer runnable waits here, and closeCamera clears every
     * pending one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int cameraId;
    /**
     * True while the camera page is shown. setCamera and reopenCamera open the camera only when
     * this is set.
     */
    private boolean resumed;
    /**
     * Null until the texture view reports its surface, and null again once that surface is
     * destroyed.
     */
    private SurfaceTexture surfaceTexture;
    private boolean previewStarted;
    /**
     * Set from a photo press until the last burst shot is handled, or until a failure or close, so
     * a second press is ignored meanwhile.
     */
    private boolean takingPhoto;
    private boolean countingDown;
    /**
     * Records a shutter press that arrived before the preview ran. startPreview clears it and
     * presses the shutter then.
     */
    private boolean photoPending;
    /**
     * Cached when the camera opens, so formatExposure works without reading parameters.
     */
    private float exposureStep;
    private MediaRecorder videoRecorder;
    /**
     * Non-null from the start of a recording until its file is saved or discarded.
     */
    private MyApplicationInterface.VideoOutput videoOutput;
    private boolean videoPaused;

    /**
     * The preview's views go into parent (when not null): the camera's textureView and above it
     * the filter view.
     */
    public CameraPreview(MyApplicationInterface applicationInterface, ViewGroup parent) {
        this.applicationInterface = applicationInterface;
        this.context = applicationInterface.getContext();
        textureView = new TextureView(context);
        // The listener is set before the view is added to a parent, so the first
        // onSurfaceTextureAvailable is not missed.
        textureView.setSurfaceTextureListener(this);
        filterPreview = new FilterPreview(context);
        if (parent != null) {
            parent.addView(textureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the texture view, so the filter view is drawn above the camera image.
            parent.addView(filterPreview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Read now, so getLevelAngle has the calibration before any applyPreferences call.
        reloadCalibration();
    }

    /** The view that shows the camera now. */
    public View getCurrentPreview() {
        // Returns the filter view, not textureView.
        return filterPreview;
    }

    public boolean isVideoMode() {
        return isVideo;
    }

    // opening and closing

    /** Opens the camera and starts reading the tilt (the camera page is shown). */
    public void resumeCamera() {
        resumed = true;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // Without an accelerometer no readings arrive, and ready stays false.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        openCamera();
    }

    /** Closes the camera (a recording is stopped and saved) and stops reading the tilt. */
    public void pauseCamera() {
        // Unregistering here stops tilt readings while the page is hidden.
        resumed = false;
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        closeCamera();
    }

    public boolean isCameraOpened() {
        return cameraController != null;
    }

    public int getCameraId() {
        return cameraId;
    }

    /** The camera a switch opens: the next one, round to the first. */
    public int getNextCameraId() {
        int count = cameraControllerManager.getNumberOfCameras();
        // For example, with 3 cameras, id 2 wraps to 0. With no cameras the id stays at 0.
        return count == 0 ? 0 : (cameraId + 1) % count;
    }

    public void switchCamera() {
        setCamera(getNextCameraId());
    }

    public void setCamera(int id) {
        closeCamera();
        cameraId = id;
        // The torch is cleared, so the new camera starts with its saved flash value from
        // applyFlash.
        torchOn = false;
        if (resumed) {
            openCamera();
        }
    }

    /** Closes and opens the camera again, e.g. after the ratio changed. */
    public void reopenCamera() {
        closeCamera();
        if (resumed) {
            openCamera();
        }
    }

    private void openCamera() {
        int count = cameraControllerManager.getNumberOfCameras();
        // Guards against opening twice, which would leak the first camera.
        if (cameraController != null || count == 0) {
            return;
        }
        // An id beyond the current count falls back to the first camera.
        if (cameraId >= count) {
            cameraId = 0;
        }
        try {
            cameraController = new CameraController(cameraId);
        } catch (RuntimeException e) {
            // in use by another app, or the camera permission is missing
            Toast.makeText(context, R.string.failed_to_open_camera, Toast.LENGTH_SHORT).show();
            // The screen is updated so it shows that no camera is open.
            applicationInterface.updateUi();
            return;
        }
        CameraController controller = cameraController;
        // The capability lists must be filled before applyPreferences, which reads
        // supportedSceneModes for HDR.
        controller.setDisplayOrientation(getDisplayOrientation(controller));
        supportedWhiteBalances = controller.getSupportedWhiteBalances();
        supportedSceneModes = controller.getSupportedSceneModes();
        supportedIsos = controller.getSupportedIsos();
        exposureStep = controller.getExposureStep();
        // The picture and preview sizes are set before the preview starts.
        controller.setPictureAspect(getPictureAspect());
        controller.setRecordingHint(isVideo);
        // setFocusValue ignores modes the camera lacks, so a camera without continuous focus keeps
        // its own mode.
        controller.setFocusValue(isVideo ? "focus_mode_continuous_video" : "focus_mode_continuous_picture");
        applyPreferences();
        // Returns at once when no texture exists yet. onSurfaceTextureAvailable then starts the
        // preview later.
        startPreview();
        applicationInterface.updateUi();
    }

    private void closeCamera() {
        // The recording is stopped while cameraController is still set, because stopVideoRecording
        // locks the camera again.
        if (isVideoRecording()) {
            stopVideoRecording();
        }
        // Removes a pending self-timer shot so it can never fire against a closed camera. That is
        // why countingDown and takingPhoto are cleared with it.
        handler.removeCallbacksAndMessages(null);
        countingDown = false;
        takingPhoto = false;
        if (cameraController != null) {
            if (previewStarted) {
                cameraController.stopPreview();
            }
            cameraController.release();
            cameraController = null;
            previewStarted = false;
            // updateUi runs only when a camera was actually closed.
            applicationInterface.updateUi();
        }
    }

    private void startPreview() {
        // The preview starts once for each open camera and texture, whichever comes second.
        if (cameraController == null || surfaceTexture == null || previewStarted) {
            return;
        }
        try {
            cameraController.startPreview(surfaceTexture);
        } catch (IOException | RuntimeException e) {
            // A failure leaves previewStarted false, so a later call can try again.
            return;
        }
        previewStarted = true;
        // Face detection is started here because it needs a running preview.
        cameraController.setFaceDetection(applicationInterface.getFaceDetectionPref());
        // A press recorded by takePictureWhenReady fires exactly once, right after the preview
        // starts.
        if (photoPending) {
            photoPending = false;
            takePicturePressed();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (cameraController != null && previewStarted) {
            cameraController.stopPreview();
        }
        previewStarted = false;
        surfaceTexture = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** The camera image's turn on screen, for the display's own rotation. */
    private int getDisplayOrientation(CameraController controller) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (controller.frontFacing) {
            // Front cameras are mirrored. For example, sensor 270 with display rotation 0 gives
            // (360 - 270) % 360 = 90.
            return (360 - (controller.sensorOrientation + degrees) % 360) % 360;
        }
        // For example, a back sensor of 90 with display rotation 90 gives 0.
        return (controller.sensorOrientation - degrees + 360) % 360;
    }

    /** The turn of a saved photo or video, for the device's own turn (the opposite of uiRotation). */
    private int getCaptureRotation(CameraController controller) {
        // For example, uiRotation 90 means a device turned 270. A back sensor of 90 then gives (90
        // + 270) % 360 = 0.
        int deviceOrientation = (360 - uiRotation) % 360;
        if (controller.frontFacing) {
            return (controller.sensorOrientation - deviceOrientation + 360) % 360;
        }
        return (controller.sensorOrientation + deviceOrientation) % 360;
    }

    /** Long side to short side of the photos: 4:3 for the 4:3 and 1:1 ratios, else the screen's. */
    private double getPictureAspect() {
        // Any ratio other than full screen uses 4:3, including 1:1, which is cut from a 4:3 photo
        // later.
        if (!applicationInterface.getRatioPref().equals("preference_ratio_fs")) {
            return 4.0 / 3.0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080x2400 screen gives 2400 / 1080, about 2.22.
        return (double) Math.max(metrics.widthPixels, metrics.heightPixels) / Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    // settings

    /** Applies the saved settings to the open camera: white balance, scene (HDR), ISO, exposure,
     * flash, shutter sound, face detection and the level's calibration. */
    public void applyPreferences() {
        // Calibration is reloaded even with no camera open, since the level works without one.
        reloadCalibration();
        CameraController controller = cameraController;
        if (controller == null) {
            return;
        }
        controller.setWhiteBalance(applicationInterface.getWhiteBalancePref());
        String scene = applicationInterface.getSceneModePref();
        // The HDR setting replaces the chosen scene only when the camera lists "hdr". Otherwise
        // the saved scene is used.
        if (applicationInterface.isHdrPref() && supportedSceneModes != null && supportedSceneModes.contains("hdr")) {
            scene = "hdr";
        }
        controller.setSceneMode(scene);
        controller.setIso(applicationInterface.getIsoPref());
        controller.setExposureCompensation(applicationInterface.getExposurePref(controller.getMinimumExposure()));
        applyFlash();
        controller.setShutterSound(applicationInterface.getShutterSoundPref());
        // Before the preview runs, startPreview applies face detection itself.
        if (previewStarted) {
            controller.setFaceDetection(applicationInterface.getFaceDetectionPref());
        }
    }

    /** Zooms to a level, 0 (none) to getMaxZoom(). */
    public void setLevel(int level) {
        if (cameraController != null) {
            cameraController.setZoom(level);
        }
    }

    public int getMaxZoom() {
        return cameraController == null ? 0 : cameraController.getMaxZoom();
    }

    /** The magnification of the current zoom level, 1.0 without zoom. */
    public float getZoomFactor() {
        return cameraController == null ? 1.0f : cameraController.getZoomFactor();
    }

    /** Sets the exposure compensation in steps, getMinimumExposure() to getMaximumExposure(). */
    public void setExposureValue(int value) {
        if (cameraController != null) {
            cameraController.setExposureCompensation(value);
        }
    }

    public int getMinimumExposure() {
        return cameraController == null ? 0 : cameraController.getMinimumExposure();
    }

    public int getMaximumExposure() {
        return cameraController == null ? 0 : cameraController.getMaximumExposure();
    }

    public int getCurrentExposure() {
        return cameraController == null ? 0 : cameraController.getExposureCompensation();
    }

    /** Keeps the exposure where it is (auto exposure lock). */
    public void setExposureLocked(boolean locked) {
        if (cameraController != null) {
            cameraController.setExposureLock(locked);
        }
    }

    /** A compensation in EV, one decimal and signed when above 0: 2 steps of 0.5 EV are "+1.0". */
    public String formatExposure(int value) {
        float ev = value * exposureStep;
        // For example, -3 steps of 1/3 EV give "-1.0", and 0 gives "0.0" with no sign.
        // String.format uses the default locale, so the decimal separator may be a comma.
        return (ev > 0 ? "+" : "") + String.format("%.1f", ev);
    }

    /** Sets the flash ("flash_off", "flash_auto", "flash_on") of this camera and keeps it. */
    public void setFlash(String value) {
        // The flash is stored per camera id, so each camera keeps its own choice.
        applicationInterface.setFlashPref(cameraId, value);
        applyFlash();
    }

    /** The torch (the flash kept on), for video. */
    public void setTorch(boolean on) {
        torchOn = on;
        applyFlash();
    }

    private void applyFlash() {
        if (cameraController != null) {
            // The torch overrides the saved flash. Turning the torch off restores the saved value.
            cameraController.setFlashValue(torchOn ? "flash_torch" : applicationInterface.getFlashPref(cameraId));
        }
    }

    /** The light the controls offer: 0 the flash button (the camera has a flash), 1 the LED
     * button (it has none, as front cameras). */
    public int getFlashMode() {
        // With no camera open this reports 0, the flash button.
        return cameraController == null || cameraController.hasFlash() ? 0 : 1;
    }

    public String getCurrentFocusValue() {
        return cameraController == null ? null : cameraController.getFocusValue();
    }

    /** Focuses once, in the focus modes that focus on request. */
    public void requestAutoFocus() {
        String focus = getCurrentFocusValue();
        // Continuous focus modes focus by themselves and are skipped. The callback's result is
        // ignored.
        if (previewStarted && ("focus_mode_auto".equals(focus) || "focus_mode_macro".equals(focus))) {
            cameraController.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    public void showToast(Toast toast, String message) {
        // Reusing one Toast replaces its text instead of stacking messages.
        if (toast != null) {
            toast.setText(message);
            toast.show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    // the level

    /** Reads the level's calibration offset (preference_calibrate_level_angle). */
    public void reloadCalibration() {
        calibrationAngle = applicationInterface.getCalibrationAnglePref();
    }

    /** How far the calibrated device is turned from level, in degrees. */
    public double getLevelAngle() {
        double angle = pitch + calibrationAngle;
        // For example, pitch 87 with calibration 0 gives 87 - 90 = -3.
        return angle - Math.round(angle / 90.0) * 90.0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With the device upright, gravity falls along y and this is 0; turned on its side it is
        // near ±90.
        pitch = Math.toDegrees(Math.atan2(event.values[0], event.values[1]));
        // For example, pitch 95 gives baseline 90, and pitch 40 gives 0.
        baseline = Math.round(pitch / 90.0) * 90.0;
        ready = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // photos

    public boolean isTakingPhoto() {
        return takingPhoto;
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    /**
     * The shutter. In photo mode it takes the photos of a burst (preference_burst_mode) after the
     * self-timer (preference_timer); in video mode it starts or stops the recording.
     */
    public void takePicturePressed() {
        if (isVideo) {
            if (isVideoRecording()) {
                stopVideoRecording();
            } else {
                startVideoRecording();
            }
            return;
        }
        // A press while a photo, burst or countdown is running is ignored.
        if (cameraController == null || takingPhoto) {
            return;
        }
        takingPhoto = true;
        final int count = applicationInterface.getBurstPref();
        int delay = applicationInterface.getTimerPref();
        if (delay > 0) {
            countingDown = true;
            // The timer setting is in seconds. The runnable waits on the main handler, where
            // closeCamera can remove it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countingDown = false;
                    takePhotos(count);
                }
            }, delay * 1000L);
            // Updates the screen so the countdown state shows.
            applicationInterface.updateUi();
        } else {
            takePhotos(count);
        }
    }

    /** Presses the shutter once the preview runs (at once when it does). */
    public void takePictureWhenReady() {
        if (previewStarted) {
            takePicturePressed();
        } else {
            // startPreview picks this up once the preview runs.
            photoPending = true;
        }
    }

    private void takePhotos(final int count) {
        final CameraController controller = cameraController;
        // The camera may have closed or stopped its preview during a countdown, which ends the
        // capture.
        if (controller == null || !previewStarted) {
            takingPhoto = false;
            applicationInterface.updateUi();
            return;
        }
        // a square photo is cut and turned here, the others are turned by the camera
        final boolean square = applicationInterface.getRatioPref().equals("preference_ratio_1x1");
        // A square photo gets rotation 0 from the camera, because cropToSquare turns the pixels
        // itself and must not turn them twice.
        final int rotation = getCaptureRotation(controller);
        controller.setPictureRotation(square ? 0 : rotation);
        try {
            controller.takePicture(new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        // A save failure only shows a message. The burst still goes on.
                        applicationInterface.saveImage(square ? cropToSquare(data, rotation) : data);
                    } catch (IOException e) {
                        Toast.makeText(context, R.string.failed_to_save_photo, Toast.LENGTH_SHORT).show();
                    }
                    // If the camera was closed or switched meanwhile, the chain stops. closeCamera
                    // has already cleared takingPhoto.
                    if (cameraController != controller) {
                        return;
                    }
                    // the camera stops its preview for a capture
                    previewStarted = false;
                    // takePhotos needs previewStarted, so the preview is restarted before the next
                    // burst shot.
                    startPreview();
                    if (count > 1) {
                        // A burst of 3 runs takePhotos(3), then (2), then (1), each from the
                        // previous photo's callback.
                        takePhotos(count - 1);
                    } else {
                        takingPhoto = false;
                        applicationInterface.updateUi();
                    }
                }
            });
        } catch (RuntimeException e) {
            // Clears takingPhoto so the shutter works again after a failed capture.
            takingPhoto = false;
            Toast.makeText(context, R.string.failed_to_save_photo, Toast.LENGTH_SHORT).show();
            applicationInterface.updateUi();
        }
    }

    /** The middle square of a photo, turned by degrees (the 1:1 ratio). */
    static byte[] cropToSquare(byte[] jpeg, int degrees) {
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int side = Math.min(photo.getWidth(), photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For example, 4000x3000 gives side 3000 at x offset 500, y 0. The matrix turns the cut
        // square while it is copied.
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side, matrix, true);
        photo.recycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The square is encoded again, so its orientation lives in the pixels rather than in the
        // camera's rotation setting.
        square.compress(Bitmap.CompressFormat.JPEG, 95, out);
        square.recycle();
        return out.toByteArray();
    }

    // videos

    public boolean isVideoRecording() {
        return videoRecorder != null;
    }

    public boolean isVideoRecordingPaused() {
        return videoPaused;
    }

    /** Switches between photo and video mode; leaving video stops a recording and the torch. */
    public void switchVideo() {
        // A running recording is finished and saved before the mode changes.
        if (isVideoRecording()) {
            stopVideoRecording();
        }
        isVideo = !isVideo;
        if (!isVideo) {
            // Leaving video clears the torch, so applyFlash restores the saved flash.
            torchOn = false;
        }
        if (cameraController != null) {
            cameraController.setRecordingHint(isVideo);
            cameraController.setFocusValue(isVideo ? "focus_mode_continuous_video" : "focus_mode_continuous_picture");
            applyFlash();
        }
        applicationInterface.updateUi();
    }

    /** Records into a new mp4 in the save folder, with sound when the app may record it. */
    public void startVideoRecording() {
        CameraController controller = cameraController;
        if (controller == null || videoRecorder != null) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            videoOutput = applicationInterface.createVideoOutput();
            Camera.Size size = controller.getVideoSize(applicationInterface.getVideoQualityPref(cameraId));
            // One permission check decides both the audio source and the audio encoder, so the two
            // always match.
            boolean audio = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            controller.setVideoStabilization(applicationInterface.getVideoStabilizationPref());
            // Stabilization is set before unlock, because the camera's parameters are changed
            // through it. The unlock must come before recorder.setCamera.
            controller.unlock();
            recorder.setCamera(controller.getCamera());
            if (audio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            // The MediaRecorder calls keep their required order: sources, output format, size,
            // rate and encoders, then the output file, prepare and start.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(size.width, size.height);
            recorder.setVideoFrameRate(30);
            // About 8 bits per pixel each second. For example, 1920x1080 gives 16,588,800 bits per
            // second.
            recorder.setVideoEncodingBitRate(size.width * size.height * 8);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // Uses the same rotation as photos, so a video plays upright as the device was held.
            recorder.setOrientationHint(getCaptureRotation(controller));
            if (videoOutput.descriptor != null) {
                recorder.setOutputFile(videoOutput.descriptor.getFileDescriptor());
            } else {
                recorder.setOutputFile(videoOutput.path);
            }
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure the recorder is freed, the camera is taken back and the partly made
            // output is removed.
            recorder.release();
            controller.lock();
            discardVideoOutput();
            Toast.makeText(context, R.string.failed_to_record_video, Toast.LENGTH_SHORT).show();
            return;
        }
        // The recorder is stored only after start succeeds, so isVideoRecording stays false on
        // failure.
        videoRecorder = recorder;
        videoPaused = false;
        applicationInterface.updateUi();
    }

    /** Stops the recording and saves the video (a recording stopped before any frame has none). */
    public void stopVideoRecording() {
        MediaRecorder recorder = videoRecorder;
        if (recorder == null) {
            return;
        }
        // Cleared first, so a nested call returns early.
        videoRecorder = null;
        videoPaused = false;
        boolean recorded = true;
        try {
            // stop throws a RuntimeException when the recorder received no data. That case is
            // treated as no video.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        // Takes the camera back from the recorder after release, so the app can change parameters
        // again.
        cameraController.lock();
        if (recorded) {
            // The descriptor is closed before the saved path is reported.
            closeQuietly();
            applicationInterface.onMediaSaved(videoOutput.path);
            videoOutput = null;
        } else {
            discardVideoOutput();
            Toast.makeText(context, R.string.failed_to_record_video, Toast.LENGTH_SHORT).show();
        }
        applicationInterface.updateUi();
    }

    /** Pauses or resumes the recording (Android 7 and later). */
    public void pauseVideo() {
        // MediaRecorder pause and resume exist only from API level 24, so on older systems this
        // does nothing.
        if (videoRecorder == null || Build.VERSION.SDK_INT < 24) {
            return;
        }
        if (videoPaused) {
            videoRecorder.resume();
        } else {
            videoRecorder.pause();
        }
        videoPaused = !videoPaused;
        applicationInterface.updateUi();
    }

    /**
     * Needs a non-null videoOutput.
     */
    private void closeQuietly() {
        try {
            if (videoOutput.descriptor != null) {
                videoOutput.descriptor.close();
            }
        } catch (IOException e) {
            // the recorder has written and closed the video
        }
    }

    private void discardVideoOutput() {
        if (videoOutput != null) {
            closeQuietly();
            // Only a path starting with "/" is treated as a file and deleted. Other outputs are
            // only closed.
            if (videoOutput.path.startsWith("/")) {
                new File(videoOutput.path).delete();
            }
            videoOutput = null;
        }
    }

    // settings screen

    /** What the settings screens show of the camera (the arguments of the settings fragments). */
    public Bundle getSettingsBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("cameraId", cameraId);
        bundle.putInt("nCameras", cameraControllerManager.getNumberOfCameras());
        bundle.putString("camera_api", "Camera");
        CameraController controller = cameraController;
        // With no camera open, only the id, the camera count and the API name are filled in.
        if (controller == null) {
            return bundle;
        }
        Camera.Parameters parameters = controller.getParameters();
        bundle.putBoolean("supports_face_detection", parameters.getMaxNumDetectedFaces() > 0);
        bundle.putBoolean("can_disable_shutter_sound", controller.canDisableShutterSound);
        bundle.putBoolean("supports_video_stabilization", parameters.isVideoStabilizationSupported());
        // A camera without compensation reports equal minimum and maximum, so equality means
        // unsupported.
        bundle.putBoolean("supports_exposure_compensation", parameters.getMinExposureCompensation() != parameters.getMaxExposureCompensation());
        bundle.putBoolean("supports_hdr", supportedSceneModes != null && supportedSceneModes.contains("hdr"));
        Camera.Size preview = parameters.getPreviewSize();
        Camera.Size picture = parameters.getPictureSize();
        bundle.putInt("preview_width", preview.width);
        bundle.putInt("preview_height", preview.height);
        bundle.putInt("resolution_width", picture.width);
        bundle.putInt("resolution_height", picture.height);
        putSizes(bundle, "preview", parameters.getSupportedPreviewSizes());
        putSizes(bundle, "resolution", parameters.getSupportedPictureSizes());
        // Uses the same fallback as getVideoSize, so the listed qualities are the sizes recording
        // can pick from.
        List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes() != null ? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes();
        putSizes(bundle, "video", videoSizes);
        String[] qualities = new String[videoSizes.size()];
        for (int i = 0; i < qualities.length; i++) {
            qualities[i] = videoSizes.get(i).width + "x" + videoSizes.get(i).height;
        }
        bundle.putStringArray("video_quality", qualities);
        // The same "WxH" texts serve as both values and labels.
        bundle.putStringArray("video_quality_string", qualities);
        Camera.Size video = controller.getVideoSize(applicationInterface.getVideoQualityPref(cameraId));
        bundle.putString("current_video_quality", video.width + "x" + video.height);
        bundle.putInt("video_frame_width", video.width);
        bundle.putInt("video_frame_height", video.height);
        // Uses the same bit rate and frame rate as startVideoRecording.
        bundle.putInt("video_bit_rate", video.width * video.height * 8);
        bundle.putInt("video_frame_rate", 30);
        putList(bundle, "flash_values", controller.getSupportedFlashValues());
        putList(bundle, "focus_values", controller.getSupportedFocusValues());
        putList(bundle, "color_effects", parameters.getSupportedColorEffects());
        putList(bundle, "scene_modes", supportedSceneModes);
        putList(bundle, "white_balances", supportedWhiteBalances);
        putList(bundle, "isos", supportedIsos);
        bundle.putString("iso_key", controller.isoKey);
        // The whole parameter set in the camera's flattened text form.
        bundle.putString("parameters_string", parameters.flatten());
        return bundle;
    }

    private static void putSizes(Bundle bundle, String name, List<Camera.Size> sizes) {
        int[] widths = new int[sizes.size()];
        int[] heights = new int[sizes.size()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = sizes.get(i).width;
            heights[i] = sizes.get(i).height;
        }
        bundle.putIntArray(name + "_widths", widths);
        bundle.putIntArray(name + "_heights", heights);
    }

    private static void putList(Bundle bundle, String key, List<String> values) {
        if (values != null) {
            // A null list leaves the key absent rather than storing an empty array.
            bundle.putStringArray(key, values.toArray(new String[0]));
        }
    }
}
