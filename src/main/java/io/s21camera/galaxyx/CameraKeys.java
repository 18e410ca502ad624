/*
 * Builds per-camera preference keys by appending the numeric camera id to a fixed prefix, so each
 * camera keeps its own values; camera 1 gets "flash_value_1".
 */
package io.s21camera.galaxyx;

/**
 * Names of the preferences that are kept per camera.
 */
public final class CameraKeys {

    /** Flash value of a camera: "flash_off", "flash_auto", "flash_on", "flash_red_eye". */
    public static String getFlashPreferenceKey(int cameraId) {
        return "flash_value_" + cameraId;
    }

    /** Video size of a camera, as "WIDTHxHEIGHT". */
    public static String getVideoQualityPreferenceKey(int cameraId) {
        return "video_quality_" + cameraId;
    }
}
