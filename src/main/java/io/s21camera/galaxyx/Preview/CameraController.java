/*
 * Wraps one open android.hardware.Camera and translates between the camera's parameter strings and
 * the app's value names. The constructor reads the camera's static info, opens it, and builds the
 * isoValues map from the first ISO list it finds under the maker keys. Nearly every setter works
 * the same way: it reads a fresh Parameters object, checks the value against what the camera
 * reports, changes one field and writes the whole object back. A value the camera lacks therefore
 * leaves its settings untouched. The instance owns the Camera until release(), and nothing else
 * may be called after that.
 */
package io.s21camera.galaxyx.Preview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One open camera (android.hardware.Camera) and its parameters, in the app's own value names:
 * flash "flash_off" for the camera's "off", focus "focus_mode_continuous_picture" for
 * "continuous-picture", ISO "400" for "ISO400".
 */
public class CameraController {
    /** Parameter keys of the ISO list and of the ISO value, as the camera makers name them. */
    private static final String[][] ISO_KEYS = {{"iso-values", "iso"}, {"iso-mode-values", "iso"},
            {"iso-speed-values", "iso-speed"}, {"nv-picture-iso-values", "nv-picture-iso"}};
    /**
     * Matches the whole value, in any case, for forms like "ISO400", "iso_400" or "ISO-100", and
     * captures the digits. Values such as "auto" don't match and are kept lower-cased instead.
     */
    private static final Pattern ISO_NUMBER = Pattern.compile("(?i)iso[_-]?(\\d+)");

    public final int cameraId;
    public final boolean frontFacing;
    /** Clockwise angle of the camera image to the device's natural orientation. */
    public final int sensorOrientation;
    public final boolean canDisableShutterSound;
    private final Camera camera;
    /** The camera's own key of the ISO value; null when it has none. */
    public final String isoKey;
    /** ISO values in the app's form, each to the camera's own form. */
    private final Map<String, String> isoValues = new LinkedHashMap<>();
    /**
     * Tracks whether face detection was started and not stopped, so start and stop are never sent
     * twice in a row. stopPreview resets it so the next setFaceDetection(true) starts detection
     * again.
     */
    private boolean faceDetectionRunning;

    /** Opens the camera; a camera that is missing or in use throws a RuntimeException. */
    public CameraController(int cameraId) {
        this.cameraId = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        this.frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        this.sensorOrientation = info.orientation;
        this.canDisableShutterSound = info.canDisableShutterSound;
        // The camera is opened only after its static info has been read. If opening throws,
        // construction fails and no ISO lookup happens.
        this.camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        String key = null;
        // The first key pair whose list is present and non-empty wins, and later pairs are not
        // checked. isoKey is the value key of that pair, or stays null when none matched.
        for (String[] keys : ISO_KEYS) {
            String values = parameters.get(keys[0]);
            if (values != null && values.length() > 0) {
                key = keys[1];
                for (String value : values.split(",")) {
                    Matcher number = ISO_NUMBER.matcher(value);
                    // For example "iso-values" = "auto,ISO100,ISO200" gives app keys "auto",
                    // "100", "200" mapped to "auto", "ISO100", "ISO200", with isoKey "iso". The
                    // LinkedHashMap keeps the camera's order. If two camera values share an app
                    // form, the later camera form replaces the earlier one in the earlier one's
                    // position.
                    isoValues.put(number.matches() ? number.group(1) : value.toLowerCase(), value);
                }
                break;
            }
        }
        this.isoKey = key;
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.Parameters getParameters() {
        // Every getter and setter below starts from this call. Changes made to a returned
        // Parameters object reach the camera only through setParameters.
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        // The camera throws a RuntimeException when it rejects a value. The setters below check
        // support first so that this is not reached for listed values.
        camera.setParameters(parameters);
    }

    public void release() {
        camera.release();
    }

    // preview

    public void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    public void startPreview(SurfaceTexture texture) throws IOException {
        // The texture has to be attached before the preview starts. An IOException from attaching
        // propagates and leaves the preview not started.
        camera.setPreviewTexture(texture);
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
        // Resets the flag so a later setFaceDetection(true) is not skipped as already running.
        faceDetectionRunning = false;
    }

    /**
     * Picks the largest picture size whose aspect (long side to short side) is nearest to aspect,
     * and the largest preview size up to 1920x1080 of the same shape.
     */
    public void setPictureAspect(double aspect) {
        // For example, aspect 4/3 with pictures 4000x3000, 4000x2250 and 3264x2448 picks
        // 4000x3000. The preview is then chosen at 1.333 among sizes up to 2073600 pixels, so
        // 1440x1080 beats 1920x1080.
        Camera.Parameters parameters = getParameters();
        Camera.Size picture = bestSize(parameters.getSupportedPictureSizes(), aspect, Integer.MAX_VALUE);
        // The preview uses the chosen picture's shape, not the requested one, so preview and photo
        // match even when no picture size fits aspect exactly.
        Camera.Size preview = bestSize(parameters.getSupportedPreviewSizes(), (double) picture.width / picture.height, 1920 * 1080);
        parameters.setPictureSize(picture.width, picture.height);
        parameters.setPreviewSize(preview.width, preview.height);
        setParameters(parameters);
    }

    /** The video size: wanted ("1280x720") when the camera has it, else the largest up to 1920x1080. */
    public Camera.Size getVideoSize(String wanted) {
        Camera.Parameters parameters = getParameters();
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        // A camera that reports no separate video sizes returns null here, so its preview sizes
        // stand in.
        if (sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        for (Camera.Size size : sizes) {
            // Compares against the "WxH" text form, so wanted must be written exactly like
            // "1280x720".
            if ((size.width + "x" + size.height).equals(wanted)) {
                return size;
            }
        }
        // Aspect 0 accepts any shape, so this is simply the largest size within 1920x1080 pixels.
        return bestSize(sizes, 0, 1920 * 1080);
    }

    /**
     * Among the sizes up to maxArea, the largest of those nearest to aspect (any aspect when 0);
     * the smallest size when none is small enough.
     */
    static Camera.Size bestSize(List<Camera.Size> sizes, double aspect, int maxArea) {
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        // sizes must not be empty, since the first element seeds the smallest-size fallback.
        Camera.Size smallest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
            if (size.width * size.height > maxArea) {
                continue;
            }
            // Long side over short side, so 1080x1920 and 1920x1080 count as the same shape.
            double diff = aspect == 0 ? 0 : Math.abs((double) Math.max(size.width, size.height) / Math.min(size.width, size.height) - aspect);
            // Shapes within 0.01 of the best count as a tie, and a tie goes to the larger area.
            if (best == null || diff < bestDiff - 0.01
                    || (diff < bestDiff + 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                // bestDiff keeps the lowest difference seen. A tie winner with a slightly worse
                // shape therefore does not loosen the bar for later sizes.
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        // When every size exceeds maxArea, the smallest one is returned instead of null.
        return best != null ? best : smallest;
    }

    // zoom

    public int getZoom() {
        return getParameters().getZoom();
    }

    /** The highest zoom level; 0 when the camera can't zoom. */
    public int getMaxZoom() {
        Camera.Parameters parameters = getParameters();
        return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    public float getZoomFactor() {
        Camera.Parameters parameters = getParameters();
        // Zoom ratios are percentages indexed by zoom level, so a ratio of 150 at the current
        // level gives 1.5.
        return parameters.isZoomSupported() ? parameters.getZoomRatios().get(parameters.getZoom()) / 100.0f : 1.0f;
    }

    /** Zooms to level, held within 0 and getMaxZoom(). */
    public void setZoom(int level) {
        Camera.Parameters parameters = getParameters();
        if (parameters.isZoomSupported()) {
            // Out-of-range levels are clamped, not rejected: level 50 with a maximum of 30 sets
            // 30, and -3 sets 0.
            parameters.setZoom(Math.max(0, Math.min(level, parameters.getMaxZoom())));
            setParameters(parameters);
        }
    }

    // exposure

    public int getMinimumExposure() {
        return getParameters().getMinExposureCompensation();
    }

    public int getMaximumExposure() {
        return getParameters().getMaxExposureCompensation();
    }

    public int getExposureCompensation() {
        return getParameters().getExposureCompensation();
    }

    /** EV of one compensation step. */
    public float getExposureStep() {
        return getParameters().getExposureCompensationStep();
    }

    /** Sets the compensation, held within the camera's range. */
    public void setExposureCompensation(int value) {
        Camera.Parameters parameters = getParameters();
        // For example, a range of -12 to 12 with value 20 sets 12.
        parameters.setExposureCompensation(Math.max(parameters.getMinExposureCompensation(),
                Math.min(value, parameters.getMaxExposureCompensation())));
        setParameters(parameters);
    }

    public void setExposureLock(boolean locked) {
        Camera.Parameters parameters = getParameters();
        // A camera without auto exposure lock ignores the call and keeps no state of it.
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(locked);
            setParameters(parameters);
        }
    }

    // white balance, scene, ISO

    public List<String> getSupportedWhiteBalances() {
        return getParameters().getSupportedWhiteBalance();
    }

    /** Sets a white balance the camera has; other values change nothing. */
    public void setWhiteBalance(String value) {
        Camera.Parameters parameters = getParameters();
        List<String> supported = parameters.getSupportedWhiteBalance();
        // The supported list is null when the camera has no white balance setting, and then
        // nothing is written.
        if (supported != null && supported.contains(value)) {
            parameters.setWhiteBalance(value);
            setParameters(parameters);
        }
    }

    public List<String> getSupportedSceneModes() {
        return getParameters().getSupportedSceneModes();
    }

    /** Sets a scene mode the camera has; other values change nothing. */
    public void setSceneMode(String value) {
        Camera.Parameters parameters = getParameters();
        List<String> supported = parameters.getSupportedSceneModes();
        if (supported != null && supported.contains(value)) {
            parameters.setSceneMode(value);
            setParameters(parameters);
        }
    }

    /** The ISO values in the app's form ("auto", "100", ...); null when the camera has none. */
    public List<String> getSupportedIsos() {
        // Returns a new list, so callers cannot change the map. Its order is the camera's order.
        return isoKey == null ? null : new ArrayList<>(isoValues.keySet());
    }

    /** Sets an ISO the camera has (in the app's form); other values change nothing. */
    public void setIso(String value) {
        String own = isoValues.get(value);
        if (isoKey != null && own != null) {
            Camera.Parameters parameters = getParameters();
            // There is no typed ISO setter, so the raw maker key found in the constructor is
            // written with the camera's own value form.
            parameters.set(isoKey, own);
            setParameters(parameters);
        }
    }

    // flash

    /** "flash_off", "flash_auto", "flash_on", "flash_red_eye", "flash_torch"; null without a flash. */
    public List<String> getSupportedFlashValues() {
        List<String> modes = getParameters().getSupportedFlashModes();
        if (modes == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String mode : modes) {
            // For example "red-eye" becomes "flash_red_eye" and "torch" becomes "flash_torch".
            values.add("flash_" + mode.replace('-', '_'));
        }
        return values;
    }

    public boolean hasFlash() {
        List<String> values = getSupportedFlashValues();
        // A list holding only "flash_off" or "flash_auto" counts as no flash here.
        return values != null && (values.contains("flash_on") || values.contains("flash_torch"));
    }

    public String getFlashValue() {
        String mode = getParameters().getFlashMode();
        return mode == null ? null : "flash_" + mode.replace('-', '_');
    }

    /** Sets a flash value the camera has; other values change nothing. */
    public void setFlashValue(String value) {
        List<String> values = getSupportedFlashValues();
        if (values != null && values.contains(value)) {
            Camera.Parameters parameters = getParameters();
            // Strips the prefix and turns underscores back into dashes, so "flash_red_eye" becomes
            // "red-eye". The support check above guarantees the prefix is present.
            parameters.setFlashMode(value.substring("flash_".length()).replace('_', '-'));
            setParameters(parameters);
        }
    }

    // focus

    /** "focus_mode_auto", "focus_mode_continuous_picture", ... */
    public List<String> getSupportedFocusValues() {
        // Returns an empty list rather than null when the camera reports no focus modes, unlike
        // the flash list.
        List<String> values = new ArrayList<>();
        List<String> modes = getParameters().getSupportedFocusModes();
        if (modes != null) {
            for (String mode : modes) {
                values.add("focus_mode_" + mode.replace('-', '_'));
            }
        }
        return values;
    }

    public String getFocusValue() {
        String mode = getParameters().getFocusMode();
        return mode == null ? null : "focus_mode_" + mode.replace('-', '_');
    }

    /** Sets a focus value the camera has; other values change nothing. */
    public void setFocusValue(String value) {
        if (getSupportedFocusValues().contains(value)) {
            Camera.Parameters parameters = getParameters();
            // For example "focus_mode_continuous_picture" becomes "continuous-picture".
            parameters.setFocusMode(value.substring("focus_mode_".length()).replace('_', '-'));
            setParameters(parameters);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        camera.autoFocus(callback);
    }

    // capture

    public void setShutterSound(boolean enabled) {
        if (canDisableShutterSound) {
            camera.enableShutterSound(enabled);
        }
    }

    public void setFaceDetection(boolean enabled) {
        // Acts only on cameras that can detect at least one face, and only when the request
        // differs from the tracked state.
        if (getParameters().getMaxNumDetectedFaces() > 0 && enabled != faceDetectionRunning) {
            if (enabled) {
                camera.startFaceDetection();
            } else {
                camera.stopFaceDetection();
            }
            faceDetectionRunning = enabled;
        }
    }

    /** Clockwise angle the saved photo is turned by (EXIF or pixels, as the camera does it). */
    public void setPictureRotation(int degrees) {
        Camera.Parameters parameters = getParameters();
        parameters.setRotation(degrees);
        setParameters(parameters);
    }

    public void setVideoStabilization(boolean enabled) {
        Camera.Parameters parameters = getParameters();
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(enabled);
            setParameters(parameters);
        }
    }

    public void setRecordingHint(boolean video) {
        Camera.Parameters parameters = getParameters();
        parameters.setRecordingHint(video);
        setParameters(parameters);
    }

    public void takePicture(Camera.PictureCallback jpegCallback) {
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        }, null, jpegCallback);
    }

    /** Hands the camera to a MediaRecorder (unlock) and takes it back (lock). */
    public void unlock() {
        // The camera must be unlocked before a MediaRecorder takes it with setCamera.
        camera.unlock();
    }

    /**
     * Called once the recorder is released, so the app may use the camera again.
     */
    public void lock() {
        camera.lock();
    }
}
