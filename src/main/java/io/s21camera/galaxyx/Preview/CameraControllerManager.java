/*
 * Answers questions about the device's cameras through static Camera calls without opening any of
 * them. It keeps no state.
 */
package io.s21camera.galaxyx.Preview;

import android.hardware.Camera;

/**
 * The cameras of the device.
 */
public class CameraControllerManager {

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean isFrontFacing(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
